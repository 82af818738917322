/*
 * Checks that getDisplayNameByCode returns the note text for the known code "dy_grade" and returns
 * null, not an exception, for an unknown code.
 */
package kd.swc.hcdm.business.enums;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdjImportAnnotationTypeTest {

    @Test
    void knownCodeGivesItsNoteAndUnknownCodeGivesNull() {
        assertTrue(AdjImportAnnotationType.getDisplayNameByCode("dy_grade").contains("请填写薪等"));
        assertNull(AdjImportAnnotationType.getDisplayNameByCode("dy_unknown"));
    }
}
