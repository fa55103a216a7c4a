/*
 * Single app-wide entry point for the data layer: it implements DataSource by forwarding every
 * call, argument for argument, to the DataSourceImpl singleton and returning its Observable
 * unchanged. No threading, caching or error mapping is added here, so those behaviours come from
 * DataSourceImpl. The only extra work is a log line in getPartList. Callers obtain it through
 * getInstance because the constructor is private.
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
import com.mibebex.util.LogUtil;

import io.reactivex.Observable;

/**
 * 数据仓库
 */

public class DataRepository implements DataSource {

    /**
     * Created lazily in getInstance and null until the first call.
     */
    private static DataRepository instance;
    private DataSourceImpl mDataSourceImpl;

    /**
     * Double-checked: the outer test skips the lock once an instance exists, and the inner test
     * under the class lock stops two threads that both saw null from each creating one.
     */
    public static DataRepository getInstance() {
        if (instance == null) {
            synchronized (DataRepository.class) {
                if (instance == null) {
                    instance = new DataRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Binds to the shared DataSourceImpl instance once, so every repository call goes to the same
     * implementation.
     */
    private DataRepository() {
        mDataSourceImpl = DataSourceImpl.getInstance();
    }


    @Override
    public Observable<UserEntity> requestLogin(int terminal, String openId, int loginType) {
        return mDataSourceImpl.requestLogin(terminal, openId, loginType);
    }

    @Override
    public Observable<ResponseEntity> bindUser(int terminal, String openId, int loginType) {
        return mDataSourceImpl.bindUser(terminal, openId, loginType);
    }

    @Override
    public Observable<ChecKInEntity> requestCheckin(String mobile, String tradeNo, String appCanshu3) {
        return mDataSourceImpl.requestCheckin(mobile, tradeNo, appCanshu3);
    }

    @Override
    public Observable<LogoEntity> getLogoEntity() {
        return mDataSourceImpl.getLogoEntity();
    }

    @Override
    public Observable<DataEntity<InformationEntity>> getInformation(String getServer) {
        return mDataSourceImpl.getInformation(getServer);
    }

    @Override
    public Observable<CrbtStateEntity> getCrbtState(String mobile) {
        return mDataSourceImpl.getCrbtState(mobile);
    }

    @Override
    public Observable<OrderStateEntity> getOrderState(String orderId) {
        return mDataSourceImpl.getOrderState(orderId);
    }

    @Override
    public Observable<RingListDataEntity> getRingList(String sName, int type, int pageNumber) {
        // pageNumber is forwarded unchanged, so any page base comes from DataSourceImpl or the
        // server.
        return mDataSourceImpl.getRingList(sName,type,pageNumber);
    }

    @Override
    public Observable<RingListDataEntity> getCRBTRingList(String mobile, String partId, int partRank, int type, int pageNumber) {
        return mDataSourceImpl.getCRBTRingList(mobile,partId,partRank,type,pageNumber);
    }

    @Override
    public Observable<DataEntity<PartEntity>> getPartList(int orderId, int partRank, int partId, int cartoonId, int type) {
        // Logs partId before delegating; the value is otherwise passed through untouched.
        LogUtil.e("==start=="+partId);
        return mDataSourceImpl.getPartList(orderId,partRank,partId,cartoonId,type);
    }

    @Override
    public Observable<ConstellationContentDataEntity> getConstellationContentData(final String timeType, final int starId) {
        return mDataSourceImpl.getConstellationContentData(timeType,starId);
    }

    @Override
    public Observable<DataEntity<ConstellationDataEntity>> getConstellationListData() {
        return mDataSourceImpl.getConstellationListData();
    }

    @Override
    public Observable<DataEntity<FileUrlEntity>> getFileUrlList(String partId, int cartoonId) {
        return mDataSourceImpl.getFileUrlList(partId,cartoonId);
    }

    @Override
    public Observable<DayRecommendDataEntity> getDayRecommendData() {
        return mDataSourceImpl.getDayRecommendData();
    }

    @Override
    public Observable<DataEntity<TagEntity>> getTagListData(String timeStamp, int partId, int secondtype) {
        // DataSource calls the second parameter stype; Java binds arguments by position, so partId
        // arrives there.
        return mDataSourceImpl.getTagListData(timeStamp,partId,secondtype);
    }

    @Override
    public Observable<RingListDataEntity> searchRingListData(String name, String timestamp, int cartoonId, int type) {
        return  mDataSourceImpl.searchRingListData(name,timestamp,cartoonId,type);
    }

    @Override
    public Observable<DataEntity<RecommendEntity>> getRecommendData(int type) {
        // DataSource names this parameter cartoonId; the value is forwarded as is.
        return mDataSourceImpl.getRecommendData(type);
    }

    @Override
    public Observable<DataEntity<ActivityEntity>> getActivitiesListData(int cartoonId, int classId, int type) {
        // DataSource declares these as (stype, orderId, cartoonId); forwarding is positional, so
        // cartoonId fills stype, classId fills orderId and type fills cartoonId.
        return mDataSourceImpl.getActivitiesListData(cartoonId,classId,type);
    }

    @Override
    public Observable<Object> getVcode(String mobile, int terminal) {
        // Emits Object, so subscribers get no typed payload and must cast any value they use.
        return mDataSourceImpl.getVcode(mobile,terminal);
    }

    @Override
    public Observable<Object> openCrbt(String mobile, String vcode, int terminal, int type) {
        return mDataSourceImpl.openCrbt(mobile, vcode, terminal, type);
    }

    @Override
    public Observable<ResponseEntity> postFeedback(String mobile, String feedback) {
        return mDataSourceImpl.postFeedback(mobile,feedback);
    }

    @Override
    public Observable<ResultEntity> setCrbt(String mobile, String name, String mtemid, int terminal, int type, String app_canshu2, int next, int xiugai, int mtemtype, int pagetype, int issms) {
        // Eleven arguments are forwarded in declared order; the last four are named xiugai,
        // mtemtype, pagetype and issms here, while DataSource calls them mtype, mtemType, isOpen
        // and isAuth.
        return mDataSourceImpl.setCrbt(mobile, name, mtemid, terminal, type, app_canshu2, next, xiugai, mtemtype, pagetype, issms);
    }

    @Override
    public Observable<ResponseEntity> deleteCrbtSetting(String mobile, String mtemid, String mtemType, int type) {
        // mtemType here fills the slot DataSource names musicType, matched by position.
        return mDataSourceImpl.deleteCrbtSetting(mobile, mtemid, mtemType, type);
    }

    @Override
    public Observable<OrderStateEntity> unsubscribeVip(String mobile, int terminal, String serial, int ispause) {
        // serial and ispause fill the slots DataSource names orderId and type, by position.
        return mDataSourceImpl.unsubscribeVip(mobile, terminal, serial, ispause);
    }

    @Override
    public Observable<IPEntity> getIP() {
        return mDataSourceImpl.getIP();
    }

    @Override
    public Observable<ResponseEntity> openMob(String mobile, String mobserial) {
        // mobserial fills the slot DataSource names vcode.
        return mDataSourceImpl.openMob(mobile,mobserial);
    }

    @Override
    public Observable<DataEntity<PhoneRegularEntity>> getPhoneRegular() {
        return mDataSourceImpl.getPhoneRegular();
    }

    @Override
    public Observable<ResponseEntity> orderReport(int terminal, String app_canshu1) {
        // app_canshu1 fills the slot DataSource names app_canshu2.
        return mDataSourceImpl.orderReport(terminal, app_canshu1);
    }

    @Override
    public Observable<DataEntity<TEntity>> getUserlikelist(String mobile, int pageNumber) {
        return mDataSourceImpl.getUserlikelist(mobile, pageNumber);
    }

    @Override
    public Observable<ResponseEntity> setpartlike(String mobile, String musicTone, int terminal) {
        // musicTone and terminal fill the slots DataSource names musicToneId and Type.
        return mDataSourceImpl.setpartlike(mobile, musicTone, terminal);
    }

    @Override
    public Observable<DataEntity<MsgEntity>> getMsg(String mobile, String msgtype, String time, String endtime) {
        // msgtype and endtime fill the slots DataSource names type and endName.
        return mDataSourceImpl.getMsg(mobile, msgtype, time, endtime);
    }

    @Override
    public Observable<DataEntity<BannerEntity>> getRecommend() {
        return mDataSourceImpl.getRecommend();
    }

    @Override
    public Observable<AdvertisementEntity> getlogoinfo() {
        return mDataSourceImpl.getlogoinfo();
    }

    @Override
    public Observable<ResponseEntity> setSingLike(String mobile, String musicTone, int mbtype) {
        return mDataSourceImpl.setSingLike(mobile, musicTone, mbtype);
    }

    @Override
    public Observable<DataEntity<RingEntity>> getUserLikeRing(String mobile, int pageNumber) {
        return mDataSourceImpl.getUserLikeRing(mobile, pageNumber);
    }

    @Override
    public Observable<ResponseEntity> checkVcode(String mobile, String vcode) {
        return mDataSourceImpl.checkVcode(mobile,vcode);
    }

    @Override
    public Observable<Object> getOpenRingSetOrder(String mobile, String mtemid, String app_canshu3) {
        // Emits Object like getVcode; app_canshu3 fills the slot DataSource names mtemtype.
        return mDataSourceImpl.getOpenRingSetOrder(mobile, mtemid, app_canshu3);
    }

    @Override
    public Observable<ResponseEntity> UpdateSecondConfirmOrder(String mobile, String orderId, String vcode) {
        // vcode fills the slot DataSource names mtemtype; the capital U matches the spelling
        // declared in DataSource.
        return mDataSourceImpl.UpdateSecondConfirmOrder(mobile,orderId,vcode);
    }
}
