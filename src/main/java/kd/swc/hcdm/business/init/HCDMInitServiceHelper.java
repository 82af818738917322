/*
 * Turns query rows into pairs of salary adjustment record and related person objects, then fills
 * in ids, defaults and version references and saves both pairs in one transaction. convertEntitys
 * routes each selected column either to the person or to the record by its alias. saveInitInfo
 * reserves ids up front so that each record can point at its person before anything is saved. It
 * then fixes up the standard and adjustment-file version references through setVid and
 * setAdjFileVid, saves all persons before all records, and only then reports one success message
 * per mid.
 */
package kd.swc.hcdm.business.init;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.init.InitInParam;
import kd.hr.hbp.common.init.InitOutParam;
import kd.swc.hcdm.business.salaryadjfile.dao.SalaryAdjFileServiceHelper;
import kd.swc.hcdm.common.vo.init.RecordAndPersonVO;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCBaseUtils;

public class HCDMInitServiceHelper {

	private static Log LOGGER = LogFactory.getLog(HCDMInitServiceHelper.class);

	/**
	 * Each map value must carry a QueryEntityType, because of the cast below. Rows with no select
	 * fields are skipped, so the result can be shorter than the map. A column the target models do
	 * not know is dropped.
	 */
	public static List<RecordAndPersonVO> convertEntitys( Map<Long, DynamicObject> dataMap) {
		if (CollectionUtils.isEmpty(dataMap)) {
			return Collections.emptyList();
		}
		// 返回结果
		List<RecordAndPersonVO> retList = new ArrayList<RecordAndPersonVO>(dataMap.size());
		// 记录model
		MainEntityType recordType = EntityMetadataCache.getDataEntityType("hcdm_salaryadjrecord");
		Set<String> recordFields = recordType.getFields().keySet();
		// 相关人员model
		MainEntityType personType = EntityMetadataCache.getDataEntityType("hcdm_decadjrelperson");
		Set<String> personFields = personType.getFields().keySet();
		for (Map.Entry<Long, DynamicObject> entry : dataMap.entrySet()) {
			DynamicObject aObject = entry.getValue();
			QueryEntityType entityType = (QueryEntityType) aObject.getDataEntityType();
			if (0 == entityType.getSelectFields().size()) {
				continue;
			}
			DynamicObject record = (DynamicObject) recordType.createInstance();
			DynamicObject person = (DynamicObject) personType.createInstance();
			for (QuerySelectField aSelectField : entityType.getSelectFields()) {
				String alias = aSelectField.getAlias();
				String personField;
				// The prefix is removed together with one following separator character, so an
				// alias such as the prefix followed by one character and then "stdscm" yields
				// "stdscm". If the remainder is not a person field, the full alias is tried as a
				// record field instead.
				if (alias.startsWith("hcdm_decadjrelperson")
						&& personFields.contains(personField = alias.substring("hcdm_decadjrelperson".length() + 1))) {
					person.set(personField, aObject.get(alias));
				} else if (recordFields.contains(alias)) {
					record.set(alias, aObject.get(alias));
				}
			}
			RecordAndPersonVO vo = new RecordAndPersonVO();
			vo.setMid(entry.getKey());
			vo.setPerson(person);
			vo.setRecord(record);
			retList.add(vo);
		}
		return retList;
	}

	/**
	 * Person and record at index i get ids[i] and recordIds[i], so the list order ties the pairs
	 * together. A mid that is missing from depempIds leaves depemp null.
	 */
	public static void saveInitInfo(List<RecordAndPersonVO> recordAndPersonVOList, Map<Long, Long> depempIds,
			InitOutParam initOutParam, InitInParam initInParam) {
		int size = recordAndPersonVOList.size();
		List<DynamicObject> recordList = Lists.newArrayListWithExpectedSize(size);
		List<DynamicObject> personList = Lists.newArrayListWithExpectedSize(size);
		Set<Long> stdscmIds = Sets.newHashSetWithExpectedSize(size);
		//所有BOId
		Set<Long> salaryadjfileBoids = Sets.newHashSetWithExpectedSize(size);
		ORM orm = ORM.create();
		// 生成相关人员的id
		long[] ids = orm.genLongIds("hcdm_decadjrelperson", size);
		// 生成调薪记录的id
		long[] recordIds = orm.genLongIds("hcdm_salaryadjrecord", size);
		//操作结果后根据保存生成的id设置操作成功时的提示信息
        Map<Long,Long> midRecordIdMap = Maps.newHashMapWithExpectedSize(size);
		for (int i = 0; i < size; i++) {
			RecordAndPersonVO recordAndPersonVO = recordAndPersonVOList.get(i);
			Long mid = recordAndPersonVO.getMid();
			DynamicObject person = recordAndPersonVO.getPerson();
			person.set("depemp", depempIds.get(mid));
			person.set("id", ids[i]);
			// Standard boids are gathered so that a single version lookup in setVid covers the
			// whole batch.
			stdscmIds.add(person.getLong("stdscm.id"));
			DynamicObject record = recordAndPersonVO.getRecord();
			//设置初始化默认值
			setInitDefaultValue(record, initInParam);
			salaryadjfileBoids.add(record.getLong("salaryadjfile.id"));
			record.set("relpersonid", ids[i]);
			record.set("id", recordIds[i]);
			recordList.add(record);
			personList.add(person);
			midRecordIdMap.put(mid, recordIds[i]);
		}
		// 设置版本号
		setVid("hcdm_stdscm", personList, stdscmIds, "stdscm.id", "stdscm");
		//设置调薪档案的最新版本
		setAdjFileVid(recordList,salaryadjfileBoids);
		// 数据事务保存，出错则回滚
		try (TXHandle txHandle = TX.required()) {
			try {
				SWCDataServiceHelper salHelper = new SWCDataServiceHelper("hcdm_decadjrelperson");
				salHelper.save(personList.toArray(new DynamicObject[0]));
				salHelper = new SWCDataServiceHelper("hcdm_salaryadjrecord");
				salHelper.save(recordList.toArray(new DynamicObject[0]));
			} catch (Throwable t) {
				txHandle.markRollback();
				LOGGER.error("doIntegrate transaction error", t);
				throw t;
			}
		}
		// The success text for each mid is the generated record id written as a string.
		midRecordIdMap.forEach((mid,recordId) ->{
			initOutParam.addSuccessMsg(mid, String.valueOf(recordId), "");
		});
	}
	/**
	 * Adjustment files whose status is "D" are resolved to their latest version through a separate
	 * lookup. All other files use their own sourcevid. A record whose file id is found by neither
	 * path keeps its current salaryadjfilevid.
	 */
	private static void setAdjFileVid(List<DynamicObject> recordLists, Set<Long> salaryadjfileBoids) {
		DynamicObject[] dys = new SWCDataServiceHelper("hcdm_adjfileinfo").query("id,enable,status,sourcevid",
				new QFilter[] { new QFilter("id", "in", salaryadjfileBoids) });
		Set<Long> loseEffectBoids = Sets.newHashSetWithExpectedSize(16);
		Map<Long, Long> map = Maps.newHashMapWithExpectedSize(salaryadjfileBoids.size());
		for (DynamicObject dy : dys) {
			if (dy.getString("status").equals("D")) {
				loseEffectBoids.add(dy.getLong("id"));
			} else {
				map.put(dy.getLong("id"), dy.getLong("sourcevid"));
			}
		}
		Map<Long, Long> lastAdjFileVersionMap = Maps.newHashMapWithExpectedSize(16);

		if (!CollectionUtils.isEmpty(loseEffectBoids)) {
			// 获取最新的boid对应的版本号
			lastAdjFileVersionMap = SalaryAdjFileServiceHelper
					.getLastAdjFileVersionByBoId("hcdm_adjfileinfo",loseEffectBoids);
		}
		// 批量更新调薪档案版本号
		for (DynamicObject dynamicObject : recordLists) {
			if (map.containsKey(dynamicObject.getLong("salaryadjfile.id"))) {
				Long id = map.get(dynamicObject.getLong("salaryadjfile.id"));
				dynamicObject.set("salaryadjfilevid", id);
			} else if (!CollectionUtils.isEmpty(lastAdjFileVersionMap)
					&& lastAdjFileVersionMap.containsKey(dynamicObject.getLong("salaryadjfile.id"))) {
				dynamicObject.set("salaryadjfilevid",
						lastAdjFileVersionMap.get(dynamicObject.getLong("salaryadjfile.id")));
			}
		}	
	}
	
	/**
	 * For "stdscm" the field receives an empty hcdm_stdscm object carrying only the version id.
	 * Any other field name receives the raw id. A boid with no current version yields a null id.
	 */
	private static void setVid(String entityName, List<DynamicObject> personList, Set<Long> boids,
			String queryFieldName, String field) {
		// 设置当前版本号
		Map<Long, Long> map = BaseDataHisHelper.getVersionOfCurrent(entityName, boids);
		for (DynamicObject dynamicObject : personList) {
			Long id = map.get(dynamicObject.getLong(queryFieldName));
			if (field.equals("stdscm")) {
				HRBaseServiceHelper stdScmServiceHelper = new HRBaseServiceHelper("hcdm_stdscm");
				DynamicObject dy = stdScmServiceHelper.generateEmptyDynamicObject();
				dy.set("id", id);
				dynamicObject.set(field, dy);
			} else {
				dynamicObject.set(field, id);
			}

		}
	}

	/**
	 * 初始化默认数据
	 * 
	 * @param dy
	 * @param initInParam 
	 */
	private static void setInitDefaultValue(DynamicObject dy, InitInParam initInParam) {
		// Both audit users come from the request context, and the create and modify times share a
		// single timestamp. bsled is set to the maximum lose-effect date only when the record has
		// none, so a supplied date is kept.
		long currUserId = RequestContext.get().getCurrUserId();
		Date now = new Date();
		dy.set("creator", currUserId);
		dy.set("modifier", currUserId);
		dy.set("createtime", now);
		dy.set("modifytime", now);
		dy.set("initdatasource", "1");
		dy.set("initbatch", initInParam.getBatchNumber());
		dy.set("initstatus", "0");
		dy.set("datasource", "1");
		dy.set("enable", "1");
		dy.set("status", "A");
		if (null == dy.getDate("bsled")) {
			dy.set("bsled", SWCBaseUtils.getMaxLoseEffectDate());
		}
	}

}
