/*
 * Turns JSON response strings into typed ResponseEntity objects with Gson, with one method for
 * each payload shape. Each call builds a fresh Gson. For generic results it passes an anonymous
 * TypeToken subclass, so the nested entity type survives erasure and list items come back as
 * entity objects rather than plain maps. Four of the ring-list parsers also walk the decoded list
 * and stamp every RingEntity with a source constant, so later code can tell which request a ring
 * came from. The class keeps no state, so its methods can be called in any order.
 */
package com.mibebex.data.repository;

import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.AdvertisementEntity;
import com.mibebex.data.entity.BannerEntity;
import com.mibebex.data.entity.ChecKInEntity;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.IPEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.entity.LogoEntity;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.PhoneRegularEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.TEntity;
import com.mibebex.data.entity.TagEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.entity.VcodeEntity;
import com.mibebex.util.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 实体解析类
 */

public class EntityParser {
    /**
     * Decodes a content-list ring response and marks each ring as coming from CONTENT_LIST;
     * parseCrbtListRingEntity has the same shape but stamps USER_CRBT_LIST instead.
     */
    ResponseEntity<RingListDataEntity> parseContentListRingEntity(String json) {
        // The empty {} body creates a TypeToken subclass whose generic superclass records
        // ResponseEntity<RingListDataEntity>, which lets Gson bind the data field and its list to
        // real classes; malformed JSON makes fromJson throw instead of returning.
        ResponseEntity<RingListDataEntity> parseEntity = new Gson().fromJson(json, new TypeToken<ResponseEntity<RingListDataEntity>>() {
        }.getType());
        // Gson yields null for null or empty input, and a response may lack a data object or a
        // list, so each level is checked before the loop; in any of those cases the result is
        // returned as decoded.
        if (parseEntity != null) {
            DataEntity oDT = parseEntity.getData();
            if (oDT != null) {
                List<RingEntity> ring_list = oDT.getList();
                if (ring_list != null && ring_list.size() > 0) {
                    for (RingEntity re : ring_list) {
                        // Tagging changes the entities held inside parseEntity, so the returned
                        // object already carries the source; a response with three rings ends with
                        // all three set to CONTENT_LIST.
                        re.setSource(Constant.RingSourceType.CONTENT_LIST);
                    }

                }

            }
        }
        return parseEntity;
    }

    /**
     * Package-private like several parsers here, so only classes in this repository package can
     * call it; it decodes a PartEntity list wrapped in DataEntity with no further processing.
     */
    ResponseEntity<DataEntity<PartEntity>> parsePartEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<PartEntity>>>() {
        }.getType());
    }
    /**
     * Same wrapper shape as parsePartEntity, but the list items are bound to TEntity.
     */
    ResponseEntity<DataEntity<TEntity>> parsePartEntity2(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<TEntity>>>() {
        }.getType());
    }
    ResponseEntity<DataEntity<ConstellationDataEntity>> parseConstellationListDataEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<ConstellationDataEntity>>>() {
        }.getType());
    }

    /**
     * Follows the same null-checked walk as parseContentListRingEntity but reads the rings from a
     * ConstellationContentDataEntity payload; they are also tagged CONTENT_LIST.
     */
    ResponseEntity<ConstellationContentDataEntity> parseConstellationContentDataEntity(String json) {
        ResponseEntity<ConstellationContentDataEntity> parseEntity = new Gson().fromJson(json, new TypeToken<ResponseEntity<ConstellationContentDataEntity>>() {
        }.getType());
        if (parseEntity != null) {
            ConstellationContentDataEntity oDT = parseEntity.getData();
            if (oDT != null) {
                List<RingEntity> ring_list = oDT.getList();
                if (ring_list != null && ring_list.size() > 0) {
                    for (RingEntity re : ring_list) {
                        re.setSource(Constant.RingSourceType.CONTENT_LIST);
                    }
                }

            }
        }
        return parseEntity;
    }

    /**
     * Daily recommendation rings are also tagged CONTENT_LIST rather than a source of their own,
     * after the same checks on response, data and list.
     */
    ResponseEntity<DayRecommendDataEntity>parseDayRecommendDataEntity(String json) {
        ResponseEntity<DayRecommendDataEntity> parseEntity = new Gson().fromJson(json, new TypeToken<ResponseEntity<DayRecommendDataEntity>>() {
        }.getType());
        if (parseEntity != null) {
            DayRecommendDataEntity oDT = parseEntity.getData();
            if (oDT != null) {
                List<RingEntity> ring_list = oDT.getList();
                if (ring_list != null && ring_list.size() > 0) {
                    for (RingEntity re : ring_list) {
                        re.setSource(Constant.RingSourceType.CONTENT_LIST);
                    }

                }

            }
        }
        return parseEntity;
    }

    ResponseEntity<DataEntity<FileUrlEntity>> parseFileUrlEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<FileUrlEntity>>>() {
        }.getType());
    }

    ResponseEntity<DataEntity<TagEntity>> parseTagListDataEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<TagEntity>>>() {
        }.getType());
    }
    ResponseEntity<DataEntity<RecommendEntity>> parseRecommendEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<RecommendEntity>>>() {
        }.getType());

    }

    ResponseEntity<DataEntity<ActivityEntity>> parseActivityEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<ActivityEntity>>>() {
        }.getType());

    }

    ResponseEntity<UserEntity> parseUserEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<UserEntity>>() {
        }.getType());

    }
    public ResponseEntity<ChecKInEntity> parseChecKInEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<ChecKInEntity>>() {
        }.getType());

    }
    public ResponseEntity<DataEntity<InformationEntity>> parseInformationEntity(String json) {
        return new Gson().fromJson(json,   new TypeToken<ResponseEntity<DataEntity<InformationEntity>>>() {
        }.getType());
    }
    public ResponseEntity<CrbtStateEntity> parseCrbtStateEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<CrbtStateEntity>>() {
        }.getType());
    }
    public ResponseEntity<Object> parseObjectEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<OrderStateEntity>>() {
        }.getType());
    }
    public ResponseEntity<OrderStateEntity> parseOrderStateEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<OrderStateEntity>>() {
        }.getType());
    }

    public ResponseEntity<LogoEntity>parseLogoEntity(String json){
        return new Gson().fromJson(json,new TypeToken<ResponseEntity<LogoEntity>>(){
        }.getType());
    }


    /**
     * Unlike the other parsers, this one does not wrap the result in ResponseEntity: the JSON root
     * is mapped straight onto MobBizOperateResultEntity, and a plain class literal is enough
     * because no generic type is involved.
     */
    public MobBizOperateResultEntity parseMobBizOperateResultEntity(String json) {
        return new Gson().fromJson(json, MobBizOperateResultEntity.class);
    }    public ResponseEntity<Object> parseVcodeEntity(String json) {
        // The payload is bound to VcodeEntity while the declared result type is
        // ResponseEntity<Object>, so callers must cast getData() to reach VcodeEntity fields.
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<VcodeEntity>>() {
        }.getType());
    }  public ResponseEntity<ResultEntity> parseResultEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<ResultEntity>>() {
        }.getType());
    }
    /**
     * Uses the raw ResponseEntity class with no TypeToken, so only the wrapper's own fields get a
     * concrete type and the data payload is bound to no entity class; parseResponseEntity and
     * singleEntity decode the same way.
     */
    public ResponseEntity parseFeedbackResult(String json){

        return new Gson().fromJson(json,ResponseEntity.class);
    }
    public ResponseEntity parseResponseEntity(String json) {
return new Gson().fromJson(json,ResponseEntity.class);
    }

    public ResponseEntity singleEntity(String json) {
        return new Gson().fromJson(json, ResponseEntity.class);
    }

    /**
     * Decodes a response whose data is a single AdvertisementEntity.
     */
    public ResponseEntity<AdvertisementEntity> Getlogoinfo(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<AdvertisementEntity>>() {
        }.getType());
    }

    ResponseEntity<DataEntity<BannerEntity>> parseBannerEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<BannerEntity>>>() {
        }.getType());
    }

    ResponseEntity<DataEntity<MsgEntity>> parseResponMsgEntity(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<MsgEntity>>>() {
        }.getType());
    }

    /**
     * Same null handling as the content-list parser, but each ring here is tagged USER_CRBT_LIST.
     */
    public ResponseEntity<RingListDataEntity> parseCrbtListRingEntity(String json) {
        ResponseEntity<RingListDataEntity> parseEntity = new Gson().fromJson(json, new TypeToken<ResponseEntity<RingListDataEntity>>() {
        }.getType());
        if (parseEntity != null) {
            DataEntity oDT = parseEntity.getData();
            if (oDT != null) {
                List<RingEntity> ring_list = oDT.getList();
                if (ring_list != null && ring_list.size() > 0) {
                    for (RingEntity re : ring_list) {
                        re.setSource(Constant.RingSourceType.USER_CRBT_LIST);
                    }

                }

            }
        }
        return parseEntity;
    }

    /**
     * Rings decoded here get no source set, unlike the ring lists above.
     */
    public ResponseEntity<DataEntity<RingEntity>>  parseUserlikeRingEntity(String json) {
        return new Gson().fromJson(json,new TypeToken<ResponseEntity<DataEntity<RingEntity>>>(){}.getType());
    }

    public ResponseEntity<IPEntity>parseIPEntity(String json){
        return new Gson().fromJson(json,new TypeToken<ResponseEntity<IPEntity>>(){}.getType());
    }

    public ResponseEntity<DataEntity<PhoneRegularEntity>>parsePhoneRegularEntity(String json){
        return new Gson().fromJson(json, new TypeToken<ResponseEntity<DataEntity<PhoneRegularEntity>>>(){}.getType());
    }



}
