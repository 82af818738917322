/*
 * Maps column codes of the batch import template for salary adjustment to localized note texts,
 * which explain when a column must be filled and when the system calculates it. Each constant
 * pairs a code with an SWCI18NParam holding the default text, resource key and project.
 * getDisplayNameByCode scans all constants for an exact code match and loads the localized text,
 * returning null when no code matches.
 */
package kd.swc.hcdm.business.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

/**
 * 定调薪批量导入模板数据批注类型
 * 
 */
public enum AdjImportAnnotationType {
	DY_FREQUENCY("dy_frequency", new SWCI18NParam("1）若未关联标准表，则频度为必填。2）若关联标准表，则频度为非必填。", "AdjImportAnnotationType_1", "swc-hcdm-business")),
	DY_GRADE("dy_grade", new SWCI18NParam("1）若【调薪方式】为薪等、薪档，则请填写薪等。2）若【调薪方式】为比例/金额，则无需填写薪等，系统自动计算。", "AdjImportAnnotationType_2", "swc-hcdm-business")),
	DY_RANK("dy_rank", new SWCI18NParam("若【调薪方式】为比例/金额，或薪酬标准表未启用薪档，则无需填写薪档。", "AdjImportAnnotationType_3", "swc-hcdm-business")),
	DY_CALCTYPE("dy_calctype", new SWCI18NParam("1）若【调薪方式】为比例则建议调幅、实际调幅填写比例即可，金额部分将自动计算。2）若【调薪方式】为金额则建议调幅、实际调幅填写金额即可，比例部分将自动计算。3）若【调薪方式】为薪等、薪档则无需填写调薪比例、金额，系统自动计算。", "AdjImportAnnotationType_4", "swc-hcdm-business")),
	DY_ACTUALRANGE("dy_actualrange", new SWCI18NParam("1）若【调薪方式】为比例，则需填写此项。2）若【调薪方式】为金额/薪等、薪档，则无需填写此项，系统自动计算。", "AdjImportAnnotationType_5", "swc-hcdm-business")),
	DY_ACTUALAMOUNT("dy_actualamount", new SWCI18NParam("1）若【调薪方式】为金额，则需填写此项。2）若【调薪方式】为比例/薪等、薪档，则无需填写此项，系统自动计算。", "AdjImportAnnotationType_6", "swc-hcdm-business"));

	private String code;

	public String getCode() {
		return code;
	}

	/**
	 * The setters change a shared enum constant, so a new code or text affects every later lookup
	 * in the whole process.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public SWCI18NParam getLocaleName() {
		return localeName;
	}

	public void setLocaleName(SWCI18NParam localeName) {
		this.localeName = localeName;
	}

	private SWCI18NParam localeName;

	AdjImportAnnotationType(String code, SWCI18NParam localeName) {
		this.code = code;
		this.localeName = localeName;
	}

	/**
	 * The lookup is case-sensitive and linear over six constants. A null code matches nothing and
	 * gives null, because the constant's code is the receiver of equals.
	 */
	public static String getDisplayNameByCode(String code) {
		for (AdjImportAnnotationType data : AdjImportAnnotationType.values()) {
			if (data.getCode().equals(code)) {
				return data.getLocaleName().loadKDString();
			}
		}
		return null;
	}
}
