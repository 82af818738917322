/*
 * Checks that SyncAdjFileLogInfo.log stores the success flag and the error code, keeps only the
 * first 255 characters of the message, and lets a null message through.
 */
package kd.swc.hcdm.business.candidatesetsalaryappl.syncfile.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SyncAdjFileLogInfoTest {

    @Test
    void logKeepsTheFirst255CharactersOfALongMessage() {
        SyncAdjFileLogInfo info = new SyncAdjFileLogInfo();
        // This is 300 characters, 255 'a' then 45 'b', so any 'b' in the result would show the cut
        // is off by one.
        String message = "a".repeat(255) + "b".repeat(45);
        info.log(false, "E100", message);
        assertFalse(info.isSuccess());
        assertEquals("E100", info.getErrorCode());
        assertEquals("a".repeat(255), info.getErrorMsg());
    }

    @Test
    void logKeepsANullMessage() {
        SyncAdjFileLogInfo info = new SyncAdjFileLogInfo();
        // A null message must neither throw nor become text.
        info.log(true, null, null);
        assertNull(info.getErrorMsg());
    }
}
