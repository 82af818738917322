/*
 * Builds a streaming Excel workbook that serves as an import template for salary adjustment data.
 * The result has a template sheet whose header comes from remote export-writer metadata, an
 * explanation sheet with a merged text block and a merged example table, and reference sheets
 * listing lookup data such as structures, standard tables, grades and ranks, organizations,
 * countries and staff groups. Callers get an instance from newInstance and chain prepare* calls;
 * each call adds one sheet to the workbook field held by the base builder, so sheets appear in
 * call order and every sheet name must be unique. Reference sheets are driven by a map from
 * propertie(...) that holds the select fields, the column captions and the sheet name. Their rows
 * are fetched with filters narrowed by status, the current org's base-data scope and permission
 * sets, then written from row 1 under a caption row.
 */
package kd.swc.hcdm.business.imports.builder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.service.IBaseDataService;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.web.actions.export.ExportSheetStyle;
import kd.bos.web.actions.export.ExportWriter;
import kd.bos.web.actions.export.ExportWriterFormat;
import kd.sdk.swc.hcdm.common.stdtab.GradeRankKey;
import kd.sdk.swc.hcdm.common.stdtab.SalaryGradeEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryRankEntity;
import kd.sdk.swc.hcdm.common.stdtab.SalaryRankLabelEnum;
import kd.sdk.swc.hcdm.common.stdtab.SalaryStandardBaseEntity;
import kd.swc.hcdm.business.salaryadjfile.dao.SalaryAdjFileServiceHelper;
import kd.swc.hcdm.business.salarystandard.EntityConverter;
import kd.swc.hcdm.business.salarystandard.GradeRankHelper;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;
import kd.swc.hsbp.common.enums.DataStatusEnum;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class AdjFileSXSSFWorkbookBuilder extends SXSSFWorkbookBuilder {

    private static Log logger = LogFactory.getLog(AdjFileSXSSFWorkbookBuilder.class);

    /**
     * Key under which propertie(title, names, aliases) stores the list of select fields; the
     * prepare methods read it back to build the query and, in prepareExport, to pick the cell
     * values in the same order.
     */
    private static String PROPERTY = "property";
    /**
     * Key for the column captions that createTitle writes on row 0; the list is expected to line
     * up one-to-one with the property list.
     */
    private static String ALIAS = "alias";
    /**
     * Key for the sheet name passed to createSheet.
     */
    private static String SHEET_NAME = "sheetName";
    /**
     * Select clause used only by prepareStdScmExport; the dotted paths load each structure's entry
     * rows and their linked structure, whose id and name are read while rows are built. Each row
     * still gets just three values, matching the three captions built beside it.
     */
    private static String[] propertyName = {"entryentity", "entryentity.salstructurent", "entryentity.salstructurent.name", "number", "name"};

    /**
     * The streaming workbook keeps at most 5000 rows per sheet in memory and flushes older rows to
     * temporary files, which setCompressTempFiles gzips to save disk space.
     */
    private AdjFileSXSSFWorkbookBuilder() {
        wb = new SXSSFWorkbook(5000);
        wb.setCompressTempFiles(true);
    }

    public static AdjFileSXSSFWorkbookBuilder newInstance() {
        return new AdjFileSXSSFWorkbookBuilder();
    }

    /**
     * Fetches the template's column layout as JSON from the metadata service through a remote
     * dispatch, passing the form id, the template id parsed to long and the plugin with null
     * replaced by an empty string. It then writes that layout as the header of a new sheet. A
     * non-numeric templateId makes Long.parseLong throw NumberFormatException before any sheet is
     * created.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportData(String routeAppId, String formId, String templateId, String plugin, String extenddata) {
        String exportJSon = (String) DispatchServiceHelper.invokeBOSService(routeAppId, "MetadataService", "getExportWriter",
                new Object[]{formId, Long.parseLong(templateId), plugin == null ? "" : plugin, extenddata});
        List<ExportWriterFormat> format = JSON.parseArray(exportJSon, ExportWriterFormat.class);
        // Must run before writeHeader, because the header writer reads the number formats from
        // this same list.
        convertDecimalFormat(format);

        SXSSFSheet sheet = wb.createSheet(ResManager.loadKDString("引入模板", "AdjFileSXSSFWorkbookBuilder_0", "swc-hcdm-business", new Object[0]));
        ExportSheetStyle styles = new ExportSheetStyle(this.wb);
        ExportWriter.writeHeader(this.wb, sheet, styles, format);
        // Gives the template sheet's tab a fixed RGB colour.
        byte[] rgb = {110, 40, 10};
        XSSFColor color = new XSSFColor();
        color.setRGB(rgb);
        sheet.setTabColor(color);
        return this;
    }

    /**
     * Sets the precision of the "standardamount" field in the sub entries to 2.
     *
     * @param format
     */
    private void convertDecimalFormat(List<ExportWriterFormat> format) {
        // Walks only the first level of nested formats under each top-level entry. Deeper nesting
        // is not visited, and an entry without "standardamount" is left unchanged.
        for (ExportWriterFormat formatInfoDto : format) {
            List<ExportWriterFormat> next = formatInfoDto.next;
            if (next != null) {
                for (ExportWriterFormat exportWriterFormat : next) {
                    Map<String, Map<String, Object>> properties = exportWriterFormat.properties;
                    Map<String, Object> standardamountMap = properties.get("standardamount");
                    if (!CollectionUtils.isEmpty(standardamountMap)) {
                        // Changes the parsed JSON object in place, so the new precision reaches
                        // the format list that writeHeader later reads.
                        JSONObject standardamountDecimalFormat = (JSONObject) standardamountMap.get("DecimalFormat");
                        standardamountDecimalFormat.put("precision", 2);
                    }
                }
            }
        }
    }


    /**
     * Lays out the explanation sheet in three bands: row 0, merged across columns 0–14, holds the
     * title, and rows 1 to rowEntryNum-1, merged into one block over the same columns, hold the
     * message. The example table starts at row rowEntryNum. For rowEntryNum 20, the message block
     * covers rows 1–19 and the table starts at row 20. rowEntryNum is expected to be at least 2 so
     * the second region is valid.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportExplain(String title, String importInfoMsg, String[][] arrs, int rowEntryNum) {
        SXSSFSheet sheet = wb.createSheet(ResManager.loadKDString("引入说明", "AdjFileSXSSFWorkbookBuilder_1", "swc-hcdm-business", new Object[0]));
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 14));
        sheet.addMergedRegion(new CellRangeAddress(1, rowEntryNum - 1, 0, 14));

        for (int r = 0; r < rowEntryNum; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < (rowEntryNum - 1); c++) {
                setBorder(this.wb, row);
            }
        }
        // The three steps run in row order (title, message, then the table below rowEntryNum),
        // which suits a streaming sheet that writes rows forward.
        importInfoTitle(sheet, title);
        importInfoContent(sheet, importInfoMsg);
        importInfoEntryEntity(sheet, arrs, rowEntryNum);
        return this;
    }

    /**
     * Writes one row per standard-table entry of every structure history version visible to the
     * current org. The map's property list is the select clause, so it must cover the fields
     * createSalaryScmData reads: number, name, datastatus, bsed, bsled, coefficienttab.name and
     * the entries' salarystandard.name.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportStdScmHis(IBaseDataService baseDataService, Map<String, Object> properties) {

        String selectProperties = conversionFormat((List<String>) properties.get(PROPERTY));
        DynamicObject[] stdScmHis = getStdScmHisData(baseDataService, selectProperties);

        List<String> alias = (List<String>) properties.get(ALIAS);

        // POI rejects a second sheet with the same name, so the map's sheet name must differ from
        // those of sheets already added.
        SXSSFSheet sheet = this.wb.createSheet((String) properties.get(SHEET_NAME));
        // A streaming sheet can only auto-size columns it tracks, and tracking has to begin before
        // any rows are written or flushed.
        sheet.trackAllColumnsForAutoSizing();
        createTitle(sheet, alias);
        createSalaryScmData(sheet, stdScmHis);

        return this;
    }


    /**
     * Uses the same history-version fetch as prepareExportStdScmHis, but turns each linked
     * standard table into one row per standard grade and rank combination. The select fields must
     * reach entryentity.salarystandard with its grade and rank collections.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportGradeAndRank(IBaseDataService baseDataService, Map<String, Object> properties) {

        String selectProperties = conversionFormat((List<String>) properties.get(PROPERTY));
        DynamicObject[] stdScmHis = getStdScmHisData(baseDataService, selectProperties);
        List<String> alias = (List<String>) properties.get(ALIAS);

        SXSSFSheet sheet = this.wb.createSheet((String) properties.get(SHEET_NAME));
        sheet.trackAllColumnsForAutoSizing();
        createTitle(sheet, alias);
        createGradeAndRankData(sheet, stdScmHis);

        return this;
    }

    /**
     * Limits the item list to records with status "C" and enable "1", plus the base-data scope
     * that the service reports for the current request's org, then hands off to the generic sheet
     * writer.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportSalaryStdItem(IBaseDataService baseDataService, String entityName, Map<String, Object> properties) {

        QFilter filter = new QFilter("status", "=", "C");
        filter.and(new QFilter("enable", "=", "1"));

        long orgID = RequestContext.get().getOrgId();
        QFilter bdFilter = baseDataService.getBaseDataFilter(entityName, orgID);
        filter.and(bdFilter);

        return prepareExport(entityName, properties, new QFilter[]{filter});

    }

    /**
     * Super users get every record that passes the status and enable conditions. Other users are
     * limited to the org ids the permission service returns for this app, entity and permission
     * item.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportBusinessOrg(IBaseDataService baseDataService, String entityName, Map<String, Object> properties) {

        boolean superUser = SWCPermissionServiceHelper.isSuperUser();

        QFilter filter = new QFilter("status", "=", "C");
        filter.and(new QFilter("enable", "=", "1"));

        if (!superUser) {
            String appId = "0VO5EV13=I9W";
            String entityNumber = "hcdm_adjfileinfo";
            String permItemId = "47156aff000000ac";
            HasPermOrgResult permOrgs = SWCPermissionServiceHelper.getPermOrgs("28", appId, entityNumber, permItemId);
            List<Long> hasPermOrgs = permOrgs.getHasPermOrgs();
            QFilter filterPer = new QFilter("id", "in", hasPermOrgs);
            filter.and(filterPer);

        }
        return prepareExport(entityName, properties, new QFilter[]{filter});

    }

    /**
     * Country rows are limited by the permission item's country set. A null set adds no
     * restriction, while a non-null set, even an empty one, is applied as an "in" condition on id.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportCountry(IBaseDataService baseDataService, String entityName, Map<String, Object> properties) {

        QFilter filter = new QFilter("status", "=", "C");
        filter.and(new QFilter("enable", "=", "1"));

        String pageappId = "0VO5EV13=I9W";
        String entityNumber = "hcdm_adjfileinfo";
        String permItemId = "47150e89000000ac";

        Set<Long> countrySetByPermItem = SWCPermissionServiceHelper.getCountrySetByPermItem(pageappId, entityNumber, permItemId);
        if (countrySetByPermItem != null) {
            logger.info("countrySetByPermItem = {}", countrySetByPermItem);
            QFilter filterPer = new QFilter("id", "in", countrySetByPermItem);
            filter.and(filterPer);
        }
        return prepareExport(entityName, properties, new QFilter[]{filter});
    }

    /**
     * Lists salary structures for the current org scope. The scope filter is always built for
     * "hcdm_stdscm" whatever entityName is passed, and the history helper adds its condition to
     * the same filter. The country permission set is matched against the structure's "country"
     * field rather than its id, and a null set again means no restriction.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportStdScm(IBaseDataService baseDataService, String entityName) {

        QFilter filter = new QFilter("status", "=", "C");
        filter.and(new QFilter("enable", "=", "1"));

        long orgID = RequestContext.get().getOrgId();
        QFilter bdFilter = baseDataService.getBaseDataFilter("hcdm_stdscm", orgID);
        filter.and(bdFilter);

        BaseDataHisHelper.addHisCurrFilter(filter);

        String pageappId = "0VO5EV13=I9W";
        String entityNumber = "hcdm_adjfileinfo";
        String permItemId = "47150e89000000ac";
        Set<Long> countrySetByPermItem = SWCPermissionServiceHelper.getCountrySetByPermItem(pageappId, entityNumber, permItemId);
        if (countrySetByPermItem != null) {
            logger.info("countrySetByPermItem = {}", countrySetByPermItem);
            QFilter filterPer = new QFilter("country", "in", countrySetByPermItem);
            filter.and(filterPer);
        }
        return prepareStdScmExport(entityName, new QFilter[]{filter});
    }


    /**
     * The staff-group sheet relies entirely on the helper's filter over "id"; no status or enable
     * condition is added here.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportDepemp(IBaseDataService baseDataService, String entityName, Map<String, Object> properties) {

        QFilter filter = SalaryAdjFileServiceHelper.getEmpGroupFilter("id");

        return prepareExport(entityName, properties, new QFilter[]{filter});
    }

    /**
     * Admin orgs are filtered on enable "1" and iscurrentversion "1". Non-super users are further
     * limited to the org set the permission service derives through the "assoadminorg" property; a
     * null set leaves the filter unchanged.
     */
    public AdjFileSXSSFWorkbookBuilder prepareExportAdminOrg(IBaseDataService baseDataService, String entityName, Map<String, Object> properties) {

        QFilter filter = new QFilter("enable", "=", "1");
        filter.and(new QFilter("iscurrentversion", "=", "1"));

        boolean superUser = SWCPermissionServiceHelper.isSuperUser();
        if (!superUser) {
            String appId = "0VO5EV13=I9W";
            String entityNumber = "hcdm_adjfileinfo";
            String permItemId = "47156aff000000ac";
            Set<Long> adminOrgSet = SWCPermissionServiceHelper.getAdminOrgSetByPermItem(appId, entityNumber, permItemId, "assoadminorg");
            if (null != adminOrgSet) {
                filter.and(new QFilter("id", "in", adminOrgSet));
            }
        }

        return prepareExport(entityName, properties, new QFilter[]{filter});
    }

    /**
     * Shared writer for flat reference sheets. It queries entityName with the comma-joined
     * property list, writes the aliases as row 0, then writes one row per record with each
     * property's value read as a string in list order. For properties [number, name], a record
     * yields [its number, its name] under the two captions; an empty result leaves only the
     * caption row.
     */
    private AdjFileSXSSFWorkbookBuilder prepareExport(String entityName, Map<String, Object> properties, QFilter[] filter) {

        List<String> propertyList = (List<String>) properties.get(PROPERTY);
        String selectProperties = conversionFormat(propertyList);

        DynamicObject[] dynamicObjects = new SWCDataServiceHelper(entityName).query(selectProperties, filter);

        List<String> alias = (List<String>) properties.get(ALIAS);
        SXSSFSheet sheet = this.wb.createSheet((String) properties.get(SHEET_NAME));
        sheet.trackAllColumnsForAutoSizing();
        createTitle(sheet, alias);

        List<List<String>> datas = new ArrayList<>(dynamicObjects.length);
        for (int i = 0; i < dynamicObjects.length; i++) {
            DynamicObject dynamicObject = dynamicObjects[i];
            List<String> rowdata = new ArrayList<>(propertyList.size());
            for (String property : propertyList) {
                rowdata.add(dynamicObject.getString(property));
            }
            datas.add(rowdata);
        }
        createDataRows(sheet, datas);

        return this;
    }

    /**
     * Joins localized lines with '\n' into the single message shown in the explanation sheet's
     * merged block. The embedded newlines only show as line breaks because importInfoContent turns
     * on wrap text.
     */
    public static String buildDecideSalaryImportInfoMsg() {
        StringBuilder sb = new StringBuilder();
        sb.append(ResManager.loadKDString("一、引入模板", "AdjFileSXSSFWorkbookBuilder_12", "swc-hcdm-business", new Object[0]))
                .append('\n');
        sb.append(ResManager.loadKDString("1）模板中*号均为必填项字段。", "AdjFileSXSSFWorkbookBuilder_13", "swc-hcdm-business", new Object[0])).append('\n');
        sb.append(
                ResManager.loadKDString("2）模板中涉及\"薪酬体系版本\"、“薪等、薪档”、“薪酬标准项目\"可通过对应的页签查找。", "AdjFileSXSSFWorkbookBuilder_14", "swc-hcdm-business", new Object[0]))
                .append('\n');
        sb.append(ResManager.loadKDString("二、\"薪酬体系版本\"、“薪等、薪档”、“薪酬标准项目”页签", "AdjFileSXSSFWorkbookBuilder_15", "swc-hcdm-business",
                        new Object[0]))
                .append('\n');
        sb.append(
                ResManager.loadKDString("1）页签数据均为下载模板者权限范围内的数据。", "AdjFileSXSSFWorkbookBuilder_16", "swc-hcdm-business", new Object[0]))
                .append('\n');
        sb.append(ResManager.loadKDString("2）若无“薪酬体系”、“薪酬标准表”、“薪酬标准项目”权限，对应页签无数据。", "AdjFileSXSSFWorkbookBuilder_17", "swc-hcdm-business",
                        new Object[0]))
                .append('\n').append('\n');
        sb.append(ResManager.loadKDString("三、引入数据处理", "AdjFileSXSSFWorkbookBuilder_18", "swc-hcdm-business", new Object[0])).append('\n');

        sb.append(ResManager.loadKDString("1）校验规则：", "AdjFileSXSSFWorkbookBuilder_19", "swc-hcdm-business", new Object[0]))
                .append(ResManager.loadKDString("必填项是否填写（带*号的数据均需填写）", "AdjFileSXSSFWorkbookBuilder_20", "swc-hcdm-business", new Object[0]))
                .append('、')
                .append(ResManager.loadKDString("重复数据（在引入模板的不同行必填项数据不能完全一致）", "AdjFileSXSSFWorkbookBuilder_21", "swc-hcdm-business", new Object[0]))
                .append('、')
                .append(ResManager.loadKDString("数据不存在（在引入模板中需通过“薪酬体系”、“薪酬标准表-薪等、薪档”、“薪酬标准项目”查找的数据，填写数据不在此范围内）",
                        "AdjFileSXSSFWorkbookBuilder_22", "swc-hcdm-business", new Object[0]))
                .append('\n');
        // loadKDString with an argument fills the %s placeholder, so this item is numbered 2 to
        // follow item 1 of section three.
        sb.append(ResManager.loadKDString("%s）引入数据版本处理举例如下：", "AdjFileSXSSFWorkbookBuilder_23", "swc-hcdm-business", new Object[]{2}))
                .append('\n').append('\n');

        return sb.toString();
    }


    /**
     * Same section layout as the decided-salary message, with extra lines on the two fields that
     * differ between new and updated records.
     */
    public static String buildAdjFileInfoImportInfoMsg() {
        StringBuilder sb = new StringBuilder();
        sb.append(ResManager.loadKDString("一、引入模板", "AdjFileSXSSFWorkbookBuilder_12", "swc-hcdm-business", new Object[0]))
                .append('\n');
        sb.append(ResManager.loadKDString("1）模板中*号均为必填项字段。", "AdjFileSXSSFWorkbookBuilder_13", "swc-hcdm-business", new Object[0])).append('\n');
        sb.append(ResManager.loadKDString("2）模板中涉及“薪酬管理组织”、“薪酬管理属地”、“薪酬体系\"、“薪酬管理人员组”、“挂靠行政组织”可通过对应的页签查找。",
                "AdjFileSXSSFWorkbookBuilder_52", "swc-hcdm-business", new Object[0])).append('\n')
                .append('\n');
        sb.append(
                ResManager.loadKDString("二、“薪酬管理组织”、“薪酬管理属地”、“薪酬体系”、“薪酬管理人员组”、“挂靠行政组织”页签",
                        "AdjFileSXSSFWorkbookBuilder_53", "swc-hcdm-business", new Object[0]))
                .append('\n');
        sb.append(
                ResManager.loadKDString("1）页签数据均为下载模板者权限范围内的数据。", "AdjFileSXSSFWorkbookBuilder_16", "swc-hcdm-business", new Object[0]))
                .append('\n');
        sb.append(
                ResManager.loadKDString("2）若无“薪酬管理组织”、“薪酬管理属地”、“薪酬体系”、“薪酬管理人员组”、“挂靠行政组织”权限，对应页签无数据。",
                        "AdjFileSXSSFWorkbookBuilder_54", "swc-hcdm-business", new Object[0]))
                .append('\n').append('\n');
        sb.append(ResManager.loadKDString("三、引入数据处理", "AdjFileSXSSFWorkbookBuilder_18", "swc-hcdm-business", new Object[0])).append('\n');

        sb.append(ResManager.loadKDString("1）校验规则：", "AdjFileSXSSFWorkbookBuilder_19", "swc-hcdm-business", new Object[0]))
                .append(ResManager.loadKDString("必填项是否填写（带*号的数据均需填写）", "AdjFileSXSSFWorkbookBuilder_20", "swc-hcdm-business", new Object[0]))
                .append('、')
                .append(ResManager.loadKDString("重复数据（在引入模板的不同行必填项数据不能完全一致）", "AdjFileSXSSFWorkbookBuilder_21", "swc-hcdm-business", new Object[0]))
                .append('、')
                .append(ResManager.loadKDString("数据不存在（在引入模板中需通过“薪酬管理组织”、“薪酬管理属地”、“薪酬体系”、“薪酬管理人员组”、“挂靠行政组织”查找的数据，填写数据不在此范围内）",
                        "AdjFileSXSSFWorkbookBuilder_55", "swc-hcdm-business", new Object[0]))
                .append('\n');
        sb.append(ResManager.loadKDString("2）新增档案与更新档案引入定调薪档案存在差异的部分为档案编号、业务编码：", "AdjFileSXSSFWorkbookBuilder_59", "swc-hcdm-business", new Object[0])).append('\n');
        sb.append(
                ResManager.loadKDString("档案编号：", "AdjFileSXSSFWorkbookBuilder_60", "swc-hcdm-business", new Object[0])).append('\n');
        sb.append(ResManager.loadKDString("a.新增档案：此字段非必填；", "AdjFileSXSSFWorkbookBuilder_61", "swc-hcdm-business", new Object[0])).append('\n');
        sb.append(ResManager.loadKDString("b.更新档案：此字段必填，可从已建立的人员定调薪档案基本信息处查找档案编号信息。", "AdjFileSXSSFWorkbookBuilder_62", "swc-hcdm-business",
                        new Object[0]))
                .append('\n');
        sb.append(ResManager.loadKDString("业务编码：识别人员任职信息的唯一编码；", "AdjFileSXSSFWorkbookBuilder_63", "swc-hcdm-business", new Object[0])).append('\n');
        sb.append(ResManager.loadKDString("a.新增档案：通过新增档案页面-人员弹窗中查找；", "AdjFileSXSSFWorkbookBuilder_64", "swc-hcdm-business", new Object[0]))
                .append('\n');
        sb.append(ResManager.loadKDString("b.更新档案：通过已建立的档案基本信息处查找。", "AdjFileSXSSFWorkbookBuilder_65", "swc-hcdm-business", new Object[0]))
                .append('\n');
        // The placeholder gets 3 here because items 1 and 2 of section three come before it in
        // this message.
        sb.append(ResManager.loadKDString("%s）引入数据版本处理举例如下：", "AdjFileSXSSFWorkbookBuilder_23", "swc-hcdm-business", new Object[]{3}))
                .append('\n');
        // The scenario sentence introduces the example table that
        // getAdjFileInfoImportInfoEntryArray supplies for this import.
        sb.append(ResManager.loadKDString(
                "场景：张三0001的定调薪档案编号中档案基本信息的“薪酬管理人员组”从A调整到了B，“薪酬管理组织”、“薪酬管理属地”、“薪酬体系”、“挂靠行政组织”均未变化，需在系统中引入此条数据。",
                "AdjFileSXSSFWorkbookBuilder_56", "swc-hcdm-business", new Object[0])).append('\n').append('\n');

        return sb.toString();
    }


    /**
     * Writes arrs as a table starting at row rowEntryNum, using the first row as the header style.
     * It merges each non-blank cell with the blank cells that follow it to the right and below, so
     * a sparse array of " " placeholders becomes a grid of merged cells.
     */
    private void importInfoEntryEntity(SXSSFSheet sheet, String[][] arrs, int rowEntryNum) {
        for (int i = 0; i < arrs.length; i++) {
            String[] rowDatas = arrs[i];
            Row rowEntry = sheet.createRow(rowEntryNum + i);
            // Row height is in twentieths of a point, so 512 gives 25.6 points, enough for two
            // wrapped lines per cell.
            rowEntry.setHeight((short) 512);
            for (int j = 0; j < rowDatas.length; j++) {
                String str = rowDatas[j];
                CellStyle style = wb.createCellStyle();
                if (i == 0) {
                    style = getAndSetXSSFCellStyleHeader();
                }
                style.setAlignment(HorizontalAlignment.CENTER);
                style.setVerticalAlignment(VerticalAlignment.CENTER);
                style.setWrapText(true);
                Cell cellData = rowEntry.createCell(j);
                cellData.setCellValue(str);
                setBorderStyle(style);
                cellData.setCellStyle(style);

                // a non-blank cell is merged with the blank cells that follow it to the right and below
                int tempColIndex = j;
                // Horizontal extent: in the header row, the caption at column 4 is followed by " "
                // at columns 5 and 6, so tempColIndex moves to 6. The caption at column 9 runs
                // over the blanks at 10–13. isBlank treats " " as blank.
                if (j + 1 < rowDatas.length && StringUtils.isNotBlank(rowDatas[j])) {
                    while (tempColIndex + 1 < rowDatas.length && StringUtils.isBlank(rowDatas[tempColIndex + 1])) {
                        tempColIndex += 1;
                    }
                }

                int tempRowIndex = i;
                // Vertical extent: the same column is scanned downward while the next row's cell
                // is blank. In the example arrays, the sequence number "2" in column 0 has a blank
                // under it, so its region covers two rows. A cell can grow both ways: a date range
                // at column 2 with blanks at column 3 and below becomes a 2x2 region.
                if (i + 1 < arrs.length && StringUtils.isNotBlank(str)) {
                    String[] nextRowDataList = arrs[tempRowIndex + 1];
                    while (StringUtils.isBlank(nextRowDataList[j])) {
                        tempRowIndex += 1;
                        // Stops once the last row of arrs is reached, so the scan never indexes
                        // past the end of the array.
                        if (tempRowIndex + 1 == arrs.length) {
                            break;
                        }
                        if (tempRowIndex + 1 < arrs.length) {
                            nextRowDataList = arrs[tempRowIndex + 1];
                        }
                    }
                }
                // A one-cell region is not added; merged regions must span at least two cells.
                if (tempRowIndex != i || tempColIndex != j) {
                    sheet.addMergedRegion(new CellRangeAddress(rowEntryNum + i, rowEntryNum + tempRowIndex, j, tempColIndex));
                }
            }
        }
    }

    /**
     * Builds the example table for the decided-salary import. Each row has 15 cells, matching the
     * 0–14 column span of the explanation sheet, and " " marks cells to be merged into a
     * neighbour. Scenario 1 uses one row. Scenarios 2–4 each use two rows: the second row is blank
     * in its first nine columns and adds one more resulting version and its status, so the
     * preceding cells merge down over it.
     */
    public static String[][] getDecideSalaryImportInfoEntryArray() {
        String importSucceed = ResManager.loadKDString("引入成功", "AdjFileSXSSFWorkbookBuilder_24", "swc-hcdm-business", new Object[0]);
        String deleted = ResManager.loadKDString("已删除", "AdjFileSXSSFWorkbookBuilder_25", "swc-hcdm-business", new Object[0]);
        ResManager.loadKDString("历史生效", "AdjFileSXSSFWorkbookBuilder_26", "swc-hcdm-business", new Object[0]);
        String effecting = ResManager.loadKDString("生效中", "AdjFileSXSSFWorkbookBuilder_27", "swc-hcdm-business", new Object[0]);
        String trueStr = ResManager.loadKDString("是", "AdjFileSXSSFWorkbookBuilder_28", "swc-hcdm-business", new Object[0]);
        String falseStr = ResManager.loadKDString("否", "AdjFileSXSSFWorkbookBuilder_29", "swc-hcdm-business", new Object[0]);
        String salaryStd = ResManager.loadKDString("薪酬标准", "AdjFileSXSSFWorkbookBuilder_30", "swc-hcdm-business", new Object[0]);
        String waitEffect = ResManager.loadKDString("待生效", "AdjFileSXSSFWorkbookBuilder_66", "swc-hcdm-business", new Object[0]);
        String unEffect = ResManager.loadKDString("已失效", "AdjFileSXSSFWorkbookBuilder_67", "swc-hcdm-business", new Object[0]);

        // Two sample amounts written after the salary-standard caption, showing the old and the
        // imported value in each scenario.
        String big = "1200";
        String small = "1000";
        String startDate = "2021.01.01";
        String beforeToAfter = "2021.01.01-2999.12.31";

        return new String[][]{
                {
                        ResManager.loadKDString("序号", "AdjFileSXSSFWorkbookBuilder_31", "swc-hcdm-business", new Object[0])
                        ,
                        ResManager.loadKDString("系统中是否有数据", "AdjFileSXSSFWorkbookBuilder_32", "swc-hcdm-business", new Object[0]),
                        ResManager.loadKDString("系统中数据生失效日期", "AdjFileSXSSFWorkbookBuilder_33", "swc-hcdm-business", new Object[0])
                        , " ",
                        ResManager.loadKDString("引入数据生效日期", "AdjFileSXSSFWorkbookBuilder_34", "swc-hcdm-business", new Object[0]), " ", " ",
                        ResManager.loadKDString("引入状态", "AdjFileSXSSFWorkbookBuilder_35", "swc-hcdm-business", new Object[0]),
                        ResManager.loadKDString("当前日期", "AdjFileSXSSFWorkbookBuilder_68", "swc-hcdm-business", new Object[0]),
                        ResManager.loadKDString("引入成功后生失效日期", "AdjFileSXSSFWorkbookBuilder_36", "swc-hcdm-business", new Object[0]), " ", " ", " ", " ",
                        ResManager.loadKDString("数据版本状态", "AdjFileSXSSFWorkbookBuilder_37", "swc-hcdm-business", new Object[0])
                },
                {
                        "1", falseStr, "/", " ",
                        startDate + '\n' +
                                salaryStd + big,
                        " ", " ", importSucceed, startDate, beforeToAfter + '\n' +
                        salaryStd + big,
                        " ", " ", " ", " ", effecting
                },
                {
                        "2", trueStr,
                        beforeToAfter + '\n' +
                                salaryStd + small,
                        " ", "2021.05.01\n" +
                        salaryStd + big,
                        " ", " ", importSucceed, startDate, "2021.01.01-2021.04.30\n" +
                        salaryStd + small,
                        " ", " ", " ", " ", effecting
                },
                {
                        " ", " ", " ", " ", " ", " ", " ", " ", " ",
                        "2021.05.01-2999.12.31\n" +
                                salaryStd + big,
                        " ", " ", " ", " ", waitEffect
                },
                {"3", trueStr,
                        beforeToAfter + '\n' +
                                salaryStd + small,
                        " ",
                        startDate + '\n' +
                                salaryStd + big,
                        " ", " ", importSucceed, startDate,
                        beforeToAfter + '\n' +
                                salaryStd + small,
                        " ", " ", " ", " ", deleted
                },
                {
                        " ", " ", " ", " ", " ", " ", " ", " ", " ", beforeToAfter + '\n' +
                        salaryStd + big,
                        " ", " ", " ", " ", effecting
                },
                {"4", trueStr,
                        beforeToAfter + '\n' +
                                salaryStd + small,
                        " ",
                        "2020.12.01\n" +
                                salaryStd + big,
                        " ", " ", importSucceed, startDate, "2020.12.01-2020.12.31\n" +
                        salaryStd + big,
                        " ", " ", " ", " ", unEffect
                },
                {
                        " ", " ", " ", " ", " ", " ", " ", " ", " ",
                        beforeToAfter + '\n' +
                                salaryStd + small,
                        " ", " ", " ", " ", effecting
                }
        };
    }

    /**
     * Same 15-column layout and merge pattern as the decided-salary table. The sample values are
     * staff-group A and B instead of amounts.
     */
    public static String[][] getAdjFileInfoImportInfoEntryArray() {
        String importSucceed = ResManager.loadKDString("引入成功", "AdjFileSXSSFWorkbookBuilder_24", "swc-hcdm-business", new Object[0]);
        String deleted = ResManager.loadKDString("已删除", "AdjFileSXSSFWorkbookBuilder_25", "swc-hcdm-business", new Object[0]);
        ResManager.loadKDString("历史生效", "AdjFileSXSSFWorkbookBuilder_26", "swc-hcdm-business", new Object[0]);
        String effecting = ResManager.loadKDString("生效中", "AdjFileSXSSFWorkbookBuilder_27", "swc-hcdm-business", new Object[0]);
        String trueStr = ResManager.loadKDString("是", "AdjFileSXSSFWorkbookBuilder_28", "swc-hcdm-business", new Object[0]);
        String falseStr = ResManager.loadKDString("否", "AdjFileSXSSFWorkbookBuilder_29", "swc-hcdm-business", new Object[0]);
        String depemp = ResManager.loadKDString("薪酬管理人员组：", "AdjFileSXSSFWorkbookBuilder_51", "swc-hcdm-business", new Object[0]);

        String waitEffect = ResManager.loadKDString("待生效", "AdjFileSXSSFWorkbookBuilder_66", "swc-hcdm-business", new Object[0]);
        String unEffect = ResManager.loadKDString("已失效", "AdjFileSXSSFWorkbookBuilder_67", "swc-hcdm-business", new Object[0]);

        String exampleA = "A";
        String exampleB = "B";
        String startDate = "2021.01.01";
        String beforeToAfter = "2021.01.01-2999.12.31";

        return new String[][]{
                {
                        ResManager.loadKDString("序号", "AdjFileSXSSFWorkbookBuilder_31", "swc-hcdm-business", new Object[0])
                        ,
                        ResManager.loadKDString("系统中是否有数据", "AdjFileSXSSFWorkbookBuilder_32", "swc-hcdm-business", new Object[0]),
                        ResManager.loadKDString("系统中数据生失效日期", "AdjFileSXSSFWorkbookBuilder_33", "swc-hcdm-business", new Object[0])
                        , " ",
                        ResManager.loadKDString("引入数据生效日期", "AdjFileSXSSFWorkbookBuilder_34", "swc-hcdm-business", new Object[0]), " ", " ",
                        ResManager.loadKDString("引入状态", "AdjFileSXSSFWorkbookBuilder_35", "swc-hcdm-business", new Object[0]),
                        ResManager.loadKDString("当前日期", "AdjFileSXSSFWorkbookBuilder_68", "swc-hcdm-business", new Object[0]),
                        ResManager.loadKDString("引入成功后生失效日期", "AdjFileSXSSFWorkbookBuilder_36", "swc-hcdm-business", new Object[0]), " ", " ", " ", " ",
                        ResManager.loadKDString("数据版本状态", "AdjFileSXSSFWorkbookBuilder_37", "swc-hcdm-business", new Object[0])
                },
                {
                        "1", falseStr, "/", " ",
                        startDate + '\n' +
                                depemp + exampleA,
                        " ", " ", importSucceed, startDate, beforeToAfter + '\n' +
                        depemp + exampleA,
                        " ", " ", " ", " ", effecting
                },
                {
                        "2", trueStr,
                        beforeToAfter + '\n' +
                                depemp + exampleA,
                        " ", "2021.05.01\n" +
                        depemp + exampleB,
                        " ", " ", importSucceed, startDate, "2021.01.01-2021.04.30\n" +
                        depemp + exampleA,
                        " ", " ", " ", " ", effecting
                },
                {
                        " ", " ", " ", " ", " ", " ", " ", " ", " ",
                        "2021.05.01-2999.12.31\n" +
                                depemp + exampleB,
                        " ", " ", " ", " ", waitEffect
                },
                {"3", trueStr,
                        beforeToAfter + '\n' +
                                depemp + exampleA,
                        " ",
                        startDate + '\n' +
                                depemp + exampleB,
                        " ", " ", importSucceed, startDate,
                        beforeToAfter + '\n' +
                                depemp + exampleA,
                        " ", " ", " ", " ", deleted
                },
                {
                        " ", " ", " ", " ", " ", " ", " ", " ", " ", beforeToAfter + '\n' +
                        depemp + exampleB,
                        " ", " ", " ", " ", effecting
                },
                {"4", trueStr,
                        beforeToAfter + '\n' +
                                depemp + exampleA,
                        " ",
                        "2020.12.01\n" +
                                depemp + exampleB,
                        " ", " ", importSucceed, startDate, "2020.12.01-2020.12.31\n" +
                        depemp + exampleB,
                        " ", " ", " ", " ", unEffect
                },
                {
                        " ", " ", " ", " ", " ", " ", " ", " ", " ",
                        beforeToAfter + '\n' +
                                depemp + exampleA,
                        " ", " ", " ", " ", effecting
                }
        };
    }

    /**
     * Puts the whole message into cell 0 of row 1, the top-left cell of the merged block prepared
     * by prepareExportExplain. Wrap text makes the '\n' separators from the build* methods show as
     * line breaks.
     */
    private void importInfoContent(SXSSFSheet sheet, String importInfoMsg) {
        Row row = sheet.createRow(1);
        setBorder(this.wb, row);
        Cell cell = row.createCell(0);
        CellStyle cellStyle = wb.createCellStyle();
        cellStyle.setWrapText(true);
        setBorderStyle(cellStyle);
        cell.setCellStyle(cellStyle);
        cell.setCellValue(importInfoMsg);
    }

    /**
     * Row 0, cell 0 is the top-left cell of the merged title band; a bold, centred style centres
     * the title across columns 0–14.
     */
    private void importInfoTitle(SXSSFSheet sheet, String title) {
        int rownum = 0;

        Row row = sheet.createRow(rownum);
        setBorder(this.wb, row);
        Cell cell = row.createCell(0);
        CellStyle cellStyle = wb.createCellStyle();

        Font headerFont = this.wb.createFont();
        headerFont.setBold(true);
        cellStyle.setFont(headerFont);
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        setBorderStyle(cellStyle);

        cell.setCellStyle(cellStyle);
        cell.setCellValue(title);
    }

    /**
     * Writes rows from index 1, below the caption row that createTitle puts on row 0. One bordered
     * style is created on first use and shared by all cells, which keeps the workbook's style
     * count from growing per cell (an .xlsx file allows only a limited number of styles). A null
     * list writes nothing, and an empty inner list creates a row without cells.
     */
    private void createDataRows(SXSSFSheet sheet, List<List<String>> datas) {
        if (datas != null) {
            int index = 1;
            CellStyle style = null;
            for (List<String> data : datas) {
                Row row = sheet.createRow(index);

                int cellIndex = 0;
                for (String rowdata : data) {
                    if (style == null) {
                        style = wb.createCellStyle();
                        setBorderStyle(style);
                    }
                    Cell cell = row.createCell(cellIndex);
                    cell.setCellValue(rowdata);
                    cell.setCellStyle(style);
                    cellIndex++;
                }
                index++;
            }
        }
    }

    /**
     * Writes seven columns per structure entry: structure number, name, the entry's standard-table
     * name, coefficient table name, data-status text, and the bsed and bsled dates as yyyy-MM-dd.
     * A structure version with no entries produces no rows, and one with three entries produces
     * three rows repeating its own columns.
     */
    private void createSalaryScmData(SXSSFSheet sheet, DynamicObject[] dynamicObjects) {
        if (dynamicObjects != null) {
            String fmt = "yyyy-MM-dd";

            int index = 1;
            for (int i = 0; i < dynamicObjects.length; i++) {
                DynamicObject dyobj = dynamicObjects[i];

                String number = dyobj.getString("number");
                String name = dyobj.getString("name");
                String dataStatus = dyobj.getString("datastatus");
                // Turns the stored status code into its display text through the enum lookup.
                String dataStatusStr = DataStatusEnum.getStatusByCode(dataStatus);
                Date bsed = dyobj.getDate("bsed");
                String bsedStr = SWCDateTimeUtils.format(bsed, fmt);
                Date bsled = dyobj.getDate("bsled");
                String bsledStr = SWCDateTimeUtils.format(bsled, fmt);
                String coefficientTabName = dyobj.getString("coefficienttab.name");


                DynamicObjectCollection stdEnts = dyobj.getDynamicObjectCollection("entryentity");

                // The empty string at position 2 is a placeholder; the loop below swaps in each
                // entry's standard-table name at that column.
                String[] params = {number, name, "", coefficientTabName, dataStatusStr, bsedStr, bsledStr};

                CellStyle style = wb.createCellStyle();
                setBorderStyle(style);

                for (DynamicObject stdEnt : stdEnts) {
                    Row row = sheet.createRow(index++);

                    String stdName = stdEnt.getString("salarystandard.name");
                    for (int j = 0; j < params.length; j++) {
                        String value;
                        if (j == 2) {
                            value = stdName;
                        } else {
                            value = params[j];
                        }
                        Cell cell = row.createCell(j);
                        cell.setCellStyle(style);
                        cell.setCellValue(value);
                    }

                }


            }
        }
    }

    /**
     * Runs two queries. The first collects the ids of all "hcdm_stdscm" records in the current
     * org's base-data scope. The second loads the history versions whose boid is among those ids,
     * with datastatus "1" and the history helper's version condition, selecting the caller's
     * fields.
     */
    private DynamicObject[] getStdScmHisData(IBaseDataService baseDataService, String selectProperties) {
        long orgID = RequestContext.get().getOrgId();
        QFilter bdFilter = baseDataService.getBaseDataFilter("hcdm_stdscm", orgID);
        DynamicObjectCollection stdScms = new SWCDataServiceHelper("hcdm_stdscm").queryOriginalCollection("id", new QFilter[]{bdFilter});

        Set<Long> scmIds = new HashSet<>(stdScms.size());
        stdScms.forEach(dy -> {
            scmIds.add(dy.getLong("id"));
        });
        QFilter filter = new QFilter("datastatus", "=", "1");
        filter.and("boid", "in", scmIds);
        BaseDataHisHelper.addHisVerFilter(filter);

        logger.info("AdjFileSXSSFWorkbookBuilder.getStdScmHisData,scmIds={}", scmIds);
        return new SWCDataServiceHelper("hcdm_stdscm").query(selectProperties, new QFilter[]{filter});
    }

    /**
     * Converts the standard table to SDK entities: grades keyed by the table's id, and ranks keyed
     * by its id and type. It then expands every grade and rank combination and sorts the list in
     * place using the helper's two ordering flags.
     */
    private List<GradeRankKey> getAllGradeRankKey(DynamicObject salarystandard) {
        SalaryStandardBaseEntity baseEntity = EntityConverter.dynamicObjToSalaryStdEntity(salarystandard);
        List<SalaryGradeEntity> salaryGradeEntities = EntityConverter.dynamicObjToSalaryGradeEntity(
                salarystandard.getDynamicObjectCollection("salarygrade"), salarystandard.getLong("id"));
        List<SalaryRankEntity> salaryRankEntities = EntityConverter.dynamicObjToSalaryRankEntity(
                salarystandard.getDynamicObjectCollection("salaryrank"), baseEntity.getId(), baseEntity.getType());
        List<GradeRankKey> allGradeRankKeyList = GradeRankHelper.getAllGradeRankKeyList(salaryGradeEntities, salaryRankEntities);
        GradeRankHelper.sortGradeRankKeyList(allGradeRankKeyList, 1, 1);

        return allGradeRankKeyList;
    }

    /**
     * Collects rows of five values: structure number, structure name, standard-table name, grade
     * name and rank name. Only combinations whose rank is labelled STANDARD are kept, entries
     * without a linked standard table are skipped, and the rank name is blanked when the table
     * does not use ranks. All rows are written in one createDataRows call once every structure has
     * been processed.
     */
    private void createGradeAndRankData(SXSSFSheet sheet, DynamicObject[] dynamicObjects) {
        if (dynamicObjects != null) {

            List<List<String>> datas = new ArrayList<>(dynamicObjects.length);

            for (int i = 0; i < dynamicObjects.length; i++) {
                DynamicObject dyobj = dynamicObjects[i];

                String number = dyobj.getString("number");
                String name = dyobj.getString("name");

                DynamicObjectCollection stdEnts = dyobj.getDynamicObjectCollection("entryentity");

                for (DynamicObject stdEnt : stdEnts) {
                    DynamicObject salarystandard = stdEnt.getDynamicObject("salarystandard");
                    if (salarystandard == null) {
                        continue;
                    }
                    boolean isusesalaryrank = salarystandard.getBoolean("isusesalaryrank");
                    String stdName = salarystandard.getString("name");

                    List<GradeRankKey> gradeRankKeys = getAllGradeRankKey(salarystandard);
                    for (GradeRankKey gradeRankKey : gradeRankKeys) {
                        SalaryRankEntity rankEntity = gradeRankKey.getRankEntity();
                        if (rankEntity.getRankLabel() == SalaryRankLabelEnum.STANDARD) {
                            List<String> rowdata = new ArrayList<>(5);
                            String gradeName = gradeRankKey.getGradeEntity().getGradeName();
                            String rankName = gradeRankKey.getRankEntity().getRankName();

                            rowdata.add(number);
                            rowdata.add(name);
                            rowdata.add(stdName);
                            // When ranks are not used, the grade still gets its row but the rank
                            // column stays empty.
                            if (!isusesalaryrank) {
                                rankName = "";
                            }
                            rowdata.add(gradeName);
                            rowdata.add(rankName);

                            datas.add(rowdata);
                        }
                    }


                }

            }
            createDataRows(sheet, datas);
        }
    }

    /**
     * Joins the property names with commas to form a select clause: ["number", "name"] becomes
     * "number,name", and an empty list gives an empty string.
     */
    private String conversionFormat(List<String> properties) {
        StringJoiner sj = new StringJoiner(",", "", "");
        for (String property : properties) {
            sj.add(property);
        }
        return sj.toString();
    }

    /**
     * Builds a two-column spec (number and name) for an entity. The sheet name is the entity's
     * display name in the current locale, and each caption is that name followed by the localized
     * "code" or "name" word.
     */
    public static Map<String, Object> propertie(String entityName) {
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityName);
        LocaleString entityCaption = mainEntityType.getDisplayName();
        String localeValue = entityCaption.getLocaleValue();
        String[] propertyName = {"number", "name"};

        String number = ResManager.loadKDString("编码", "AdjFileSXSSFWorkbookBuilder_57", "swc-hcdm-business", new Object[0]);
        String name = ResManager.loadKDString("名称", "AdjFileSXSSFWorkbookBuilder_58", "swc-hcdm-business", new Object[0]);
        String[] propertyAlias = {localeValue + number, localeValue + name};

        return propertie(localeValue, propertyName, propertyAlias);
    }

    /**
     * Same as the single-argument form, except that a non-blank title replaces the display name as
     * both the sheet name and the caption prefix; a blank or null title falls back to the display
     * name.
     */
    public static Map<String, Object> propertie(String entityName, String title) {
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityName);
        LocaleString entityCaption = mainEntityType.getDisplayName();
        String localeValue = title;

        if (StringUtils.isBlank(title)) {
            localeValue = entityCaption.getLocaleValue();
        }
        String[] propertyName = {"number", "name"};

        String number = ResManager.loadKDString("编码", "AdjFileSXSSFWorkbookBuilder_57", "swc-hcdm-business", new Object[0]);
        String name = ResManager.loadKDString("名称", "AdjFileSXSSFWorkbookBuilder_58", "swc-hcdm-business", new Object[0]);
        String[] propertyAlias = {localeValue + number, localeValue + name};

        return propertie(localeValue, propertyName, propertyAlias);
    }

    /**
     * Packs the spec into the map the prepare methods read. Arrays.asList returns fixed-size lists
     * backed by the given arrays, and the two arrays are expected to have the same length and
     * order.
     */
    public static Map<String, Object> propertie(String title, String[] propertyName, String[] propertyAlias) {
        Map<String, Object> properties = new HashMap<>(2);

        List<String> property = Arrays.asList(propertyName);
        properties.put(PROPERTY, property);
        properties.put(SHEET_NAME, title);
        List<String> alias = Arrays.asList(propertyAlias);
        properties.put(ALIAS, alias);

        return properties;
    }

    /**
     * Writes three columns per row: structure name, then the record's number and name, with the
     * record's display name as the sheet name. Within each record, every distinct non-zero
     * structure id gives one row. An entry with id 0 or an id already seen gives a blank-structure
     * row only when it is the record's sole entry, and a record with no entries gives one
     * blank-structure row.
     */
    private AdjFileSXSSFWorkbookBuilder prepareStdScmExport(String entityName, QFilter[] filter) {

        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityName);
        LocaleString entityCaption = mainEntityType.getDisplayName();
        String localeValue = entityCaption.getLocaleValue();

        String salaryStructureCaption = ResManager.loadKDString("薪酬结构", "AdjFileSXSSFWorkbookBuilder_69", "swc-hcdm-business", new Object[0]);

        String number = ResManager.loadKDString("编码", "AdjFileSXSSFWorkbookBuilder_57", "swc-hcdm-business", new Object[0]);
        String name = ResManager.loadKDString("名称", "AdjFileSXSSFWorkbookBuilder_58", "swc-hcdm-business", new Object[0]);
        String[] propertyAlias = {salaryStructureCaption, localeValue + number, localeValue + name};

        Map<String, Object> properties = propertie(localeValue, propertyName, propertyAlias);

        List<String> propertyList = (List<String>) properties.get(PROPERTY);
        String selectProperties = conversionFormat(propertyList);

        DynamicObject[] dynamicObjects = new SWCDataServiceHelper(entityName).query(selectProperties, filter);

        List<String> alias = (List<String>) properties.get(ALIAS);
        SXSSFSheet sheet = this.wb.createSheet((String) properties.get(SHEET_NAME));
        sheet.trackAllColumnsForAutoSizing();
        createTitle(sheet, alias);

        List<List<String>> datas = new ArrayList<>(dynamicObjects.length);
        for (int i = 0; i < dynamicObjects.length; i++) {
            DynamicObject dynamicObject = dynamicObjects[i];
            DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
            if (!CollectionUtils.isEmpty(entryentity)) {
                HashSet<Long> ids = Sets.newHashSetWithExpectedSize(entryentity.size());
                for (DynamicObject structureEntry : entryentity) {
                    // Example: entries with structure ids 7, 7 and 9 give two rows, for 7 and 9. A
                    // single entry with id 0 gives one row with a blank structure. Two entries
                    // that both have id 0 give no row.
                    long salaryStructureId = structureEntry.getLong("salstructurent.id");
                    List<String> rowdata = new ArrayList<>(propertyList.size());
                    if (0L != salaryStructureId && !ids.contains(salaryStructureId)) {
                        ids.add(salaryStructureId);
                        String salaryStructureName = structureEntry.getString("salstructurent.name");
                        rowdata.add(salaryStructureName);
                        rowdata.add(dynamicObject.getString("number"));
                        rowdata.add(dynamicObject.getString("name"));
                        datas.add(rowdata);
                    } else if (entryentity.size() == 1) {
                        rowdata.add("");
                        rowdata.add(dynamicObject.getString("number"));
                        rowdata.add(dynamicObject.getString("name"));
                        datas.add(rowdata);
                    }
                }
            } else {
                List<String> rowdata = new ArrayList<>(propertyList.size());
                rowdata.add("");
                rowdata.add(dynamicObject.getString("number"));
                rowdata.add(dynamicObject.getString("name"));
                datas.add(rowdata);
            }

        }
        createDataRows(sheet, datas);

        return this;
    }

}
