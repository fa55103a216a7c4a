/*
 * Contract for the data layer's remote calls, implemented by DataRepository, which forwards each
 * call to DataSourceImpl. Every method returns an RxJava Observable, so callers receive results
 * and failures through subscribers. Several results are a raw ResponseEntity or a plain Object,
 * which carry no compile-time payload type. Implementations are bound only by the position and
 * type of each parameter, not by the names given here.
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

import io.reactivex.Observable;

public interface DataSource {
    /**
     * requestLogin and bindUser take the same three arguments and differ in result, a UserEntity
     * versus a bare ResponseEntity.
     */
    Observable<UserEntity> requestLogin(int terminal, String openId, int loginType);

    Observable<ResponseEntity> bindUser(int terminal, String openId, int loginType);

    Observable<ChecKInEntity> requestCheckin(String mobile, String tradeNo, String appCanshu3);

    Observable<LogoEntity> getLogoEntity();

    Observable<DataEntity<InformationEntity>> getInformation(String getServer);

    Observable<CrbtStateEntity> getCrbtState(String mobile);

    Observable<OrderStateEntity> getOrderState(String orderId);

    /**
     * The list calls take a pageNumber whose base, zero or one, this contract does not fix.
     */
    Observable<RingListDataEntity> getRingList(String sName,int type, int pageNumber);

    Observable<RingListDataEntity> getCRBTRingList(String mobile, String partId, int partRank, int type, int pageNumber);

    Observable<DataEntity<PartEntity>> getPartList(int orderId,int partRank,int partId,int cartoonId, int type );

    /**
     * final on interface method parameters has no effect on implementations or callers.
     */
    Observable<ConstellationContentDataEntity> getConstellationContentData(final String timeType, final int starId);

    Observable<DataEntity<ConstellationDataEntity>> getConstellationListData();

    Observable<DataEntity<FileUrlEntity>> getFileUrlList(String partId, int cartoonId);

    Observable<DayRecommendDataEntity> getDayRecommendData();

    Observable<DataEntity<TagEntity>> getTagListData(String timeStamp, int stype, int secondtype);

    Observable<RingListDataEntity> searchRingListData(String name,String timestamp,int cartoonId, int type);

    Observable<DataEntity<RecommendEntity>> getRecommendData(int cartoonId);

    Observable<DataEntity<ActivityEntity>> getActivitiesListData(int stype, int orderId, int cartoonId);

    /**
     * Object results, here and in openCrbt and getOpenRingSetOrder, leave any payload untyped, so
     * subscribers must cast what they use.
     */
    Observable<Object> getVcode(String mobile,int terminal);

    Observable<Object> openCrbt(String mobile, String vcode, int terminal, int type);

    Observable<ResponseEntity> postFeedback(String mobile, String feedback);

    /**
     * Eleven positional parameters, several of the same type: callers must keep this exact order,
     * because swapping two of them would still compile.
     */
    Observable<ResultEntity> setCrbt(String mobile, String mtname, String mtemid, int terminal, int type, String app_canshu2,int next,int mtype,int mtemType,int isOpen,int isAuth);

    Observable<ResponseEntity> deleteCrbtSetting(String mobile, String mtemid, String musicType, int type);

    Observable<OrderStateEntity> unsubscribeVip(String mobile, int terminal, String orderId,int type);

    Observable<IPEntity> getIP();

    Observable<ResponseEntity> openMob(String mobile,String vcode);

    Observable<DataEntity<PhoneRegularEntity>> getPhoneRegular();

    Observable<ResponseEntity> orderReport(int terminal, String app_canshu2);

    Observable<DataEntity<TEntity>> getUserlikelist(String mobile,int pageNumber);

    Observable<ResponseEntity> setpartlike(String mobile, String musicToneId, int Type);

    Observable<DataEntity<MsgEntity>> getMsg(String mobile, String type, String time, String endName);

    Observable<DataEntity<BannerEntity>> getRecommend();

    Observable<AdvertisementEntity> getlogoinfo();

    Observable<ResponseEntity> setSingLike(String mobile, String musicTone, int mbtype);

    Observable<DataEntity<RingEntity>> getUserLikeRing(String mobile, int pageNumber);

    Observable<ResponseEntity> checkVcode(String mobile, String vcode);

    Observable<Object> getOpenRingSetOrder(String mobile, String mtemid, String mtemtype);

    /**
     * Declared with a capital U, unlike the other methods, so implementations and callers must
     * match that spelling.
     */
    Observable<ResponseEntity> UpdateSecondConfirmOrder(String mobile, String orderId, String mtemtype);
}
