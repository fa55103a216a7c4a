package com.mibebex.data.repository;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mibebex.data.api.ApiConnection;
import com.mibebex.data.api.ParamsManager;
import com.mibebex.data.cache.CacheManager;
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
import com.mibebex.exception.NetworkException;
import com.mibebex.exception.ResponseException;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.PhoneEncryption;
import com.mibebex.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link DataSource} 实现类
 */

public class DataSourceImpl extends AbstractDataSource implements DataSource {
    private EntityParser entityParser = new EntityParser();
    private static DataSourceImpl instance = null;

    public static DataSourceImpl getInstance() {
        if (instance == null) {
            synchronized (DataSourceImpl.class) {
                if (instance == null) {
                    instance = new DataSourceImpl();
                }
            }
        }
        return instance;
    }

    private DataSourceImpl() {
    }

    /**
     * 用户登陆接口
     */
    @Override
    public Observable<UserEntity> requestLogin(final int loginType, final String code, int channel) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getLoginParams(loginType, code, channel);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).
                map(new ARemoteDataFunction<UserEntity>() {
                    @Override
                    protected ResponseEntity<UserEntity> getResponseEntity(String response) {
                        return entityParser.parseUserEntity(response);
                    }
                });
    }

    /**
     * @param optype     操作类型：微信 wechat,QQ qq
     * @param phone      移动电话号码
     * @param identifier 微信或qq登陆的标识
     * @return ResponseEntity
     */
    @Override
    public Observable<ResponseEntity> bindUser(int optype, String phone, final int identifier) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getBindParams(optype, phone, identifier);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).map(new ARemoteFunction() {
            @Override
            protected ResponseEntity getResponseEntity(String response) {
                return entityParser.parseResponseEntity(response);
            }
        });
    }

    @Override
    public Observable<ChecKInEntity> requestCheckin(String qq, String openid, String spinfocode) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getCheckinParams(qq, openid, spinfocode);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).map(new ARemoteDataFunction<ChecKInEntity>() {
            @Override
            protected ResponseEntity<ChecKInEntity> getResponseEntity(String response) {
                return entityParser.parseChecKInEntity(response);
            }
        });
    }

    /**
     * 获取换肤logo
     */
    @Override
    public Observable<LogoEntity> getLogoEntity() {
        Map<String, String> paramsMap = ParamsManager.getInstance().getLogoParams();
        return Observable.create(new AObservableOnSubscribe(paramsMap)).map(new ARemoteDataFunction<LogoEntity>() {
            @Override
            protected ResponseEntity<LogoEntity> getResponseEntity(String response) {
                return entityParser.parseLogoEntity(response);
            }
        });
    }

    /**
     * 获取公告信息
     */
    @Override
    public Observable<DataEntity<InformationEntity>> getInformation(String spformatCode) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getInformationParams(spformatCode);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<DataEntity<InformationEntity>>(paramsMap, true) {
                    @Override
                    protected ResponseEntity<DataEntity<InformationEntity>> getResponseEntity(String response) {
                        return entityParser.parseInformationEntity(response);
                    }
                });
    }

    /**
     * 彩铃状态
     */
    @Override
    public Observable<CrbtStateEntity> getCrbtState(String formartCode) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getCrbtStateParams(formartCode);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).map(new ARemoteDataFunction<CrbtStateEntity>() {
            @Override
            protected ResponseEntity<CrbtStateEntity> getResponseEntity(String response) {
                return entityParser.parseCrbtStateEntity(response);
            }
        });
    }

    /**
     * 会员状态
     */
    @Override
    public Observable<OrderStateEntity> getOrderState(String formatcode) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getOrderStateParams(formatcode);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).map(new ARemoteDataFunction<OrderStateEntity>() {
            @Override
            protected ResponseEntity<OrderStateEntity> getResponseEntity(String response) {
                return entityParser.parseOrderStateEntity(response);
            }
        });
    }

    /**
     * 获取推荐部分-列表
     *
     * @param spformatCode 格式化后的手机号码，首次进入传空
     * @param part         分类ID
     * @param listsize     列表数
     */
    @Override
    public Observable<RingListDataEntity> getRingList(String spformatCode, int part, int listsize) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getRingListParams(spformatCode, part, listsize);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).
                map(new ARemoteListFunction<RingListDataEntity>(paramsMap, part == 0) {
                    @Override
                    protected ResponseEntity<RingListDataEntity> getResponseEntity(String response) {
                        return entityParser.parseContentListRingEntity(response);
                    }
                });
    }

    /**
     * 获取彩铃列表
     *
     * @param qq         用户id
     * @param spinfocode 手机号码
     * @param crbtpart   用于分页 0为起始加载 大于0为取后面的数据
     * @param crbtsize   彩铃列表条目
     * @param crbtindex  大于0 可加载该分类彩铃列表 ,默认为小于0 为 未分页
     */
    @Override
    public Observable<RingListDataEntity> getCRBTRingList(final String qq, final String spinfocode, final int crbtpart,
                                                          final int crbtsize, final int crbtindex) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getCRBTListParams(qq, spinfocode, crbtpart, crbtsize, crbtindex);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).
                map(new ARemoteListFunction<RingListDataEntity>() {

                    @Override
                    protected ResponseEntity<RingListDataEntity> getResponseEntity(String response) {
                        return entityParser.parseCrbtListRingEntity(response);
                    }

                });
    }

    @Override
    public Observable<DataEntity<PartEntity>> getPartList(int part, int partindex, int partpagesize, int partpagenum, int crbtindex) {
        /// part   分类ID
        /// partindex    部分列表ID
        /// partpagesize 部分列表条目
        /// partpagenum  分页的面数
        /// crbtindex 彩铃部分-列表ID
        Map<String, String> paramsMap = ParamsManager.getInstance().getPartListParams(part, partindex, partpagesize, partpagenum, crbtindex);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).
                map(new ARemoteListFunction<DataEntity<PartEntity>>(paramsMap, partpagenum == 0) {
                    @Override
                    protected ResponseEntity<DataEntity<PartEntity>> getResponseEntity(String response) {
                        LogUtil.e("responseStr===>" + response);
                        return entityParser.parsePartEntity(response);
                    }
                });
    }

    @Override
    public Observable<ConstellationContentDataEntity> getConstellationContentData(String ConstellationCode, int typeCode) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getConstellationContentParams(ConstellationCode, typeCode);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<ConstellationContentDataEntity>(paramsMap, true) {
                    @Override
                    protected ResponseEntity<ConstellationContentDataEntity> getResponseEntity(String response) {
                        return entityParser.parseConstellationContentDataEntity(response);
                    }
                });
    }

    @Override
    public Observable<DataEntity<ConstellationDataEntity>> getConstellationListData() {
        Map<String, String> paramsMap = ParamsManager.getInstance().getConstellationParams();
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<DataEntity<ConstellationDataEntity>>(paramsMap, true) {
                    @Override
                    protected ResponseEntity<DataEntity<ConstellationDataEntity>> getResponseEntity(String response) {
                        return entityParser.parseConstellationListDataEntity(response);
                    }
                });
    }

    @Override
    public Observable<DataEntity<FileUrlEntity>> getFileUrlList(String channel, int field) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getFileUrlListParams(channel, field);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<DataEntity<FileUrlEntity>>(paramsMap, false) {
                    @Override
                    protected ResponseEntity<DataEntity<FileUrlEntity>> getResponseEntity(String response) {
                        return entityParser.parseFileUrlEntity(response);
                    }
                });
    }

    @Override
    public Observable<DayRecommendDataEntity> getDayRecommendData() {
        Map<String, String> paramsMap = ParamsManager.getInstance().getDayRecommendDataParams();
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<DayRecommendDataEntity>(paramsMap, true) {
                    @Override
                    protected ResponseEntity<DayRecommendDataEntity> getResponseEntity(String response) {
                        return entityParser.parseDayRecommendDataEntity(response);
                    }
                });
    }

    @Override
    public Observable<DataEntity<TagEntity>> getTagListData(String spinfocode, int spindex, int spagesize) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getTagListDataParams(spinfocode, spindex, spagesize);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<DataEntity<TagEntity>>(paramsMap, true) {
                    @Override
                    protected ResponseEntity<DataEntity<TagEntity>> getResponseEntity(String response) {
                        return entityParser.parseTagListDataEntity(response);
                    }
                });
    }

    @Override
    public Observable<RingListDataEntity> searchRingListData(String ringsearch, String qq, int sindex, int spagesize) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getSearchRingListParams(ringsearch, qq, sindex, spagesize);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<RingListDataEntity>(paramsMap, false) {
                    @Override
                    protected ResponseEntity<RingListDataEntity> getResponseEntity(String response) {
                        return entityParser.parseContentListRingEntity(response);
                    }
                });
    }

    @Override
    public Observable<DataEntity<RecommendEntity>> getRecommendData(int rindex) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getRecommendParams(rindex);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<DataEntity<RecommendEntity>>(paramsMap, false) {
                    @Override
                    protected ResponseEntity<DataEntity<RecommendEntity>> getResponseEntity(String response) {
                        return entityParser.parseRecommendEntity(response);
                    }
                });
    }

    @Override
    public Observable<DataEntity<ActivityEntity>> getActivitiesListData(int curcol, int angindex, int angsum) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getActivitiesListParams(curcol, angindex, angsum);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteListFunction<DataEntity<ActivityEntity>>(paramsMap, angindex == 0) {
                    @Override
                    protected ResponseEntity<DataEntity<ActivityEntity>> getResponseEntity(String response) {
                        return entityParser.parseActivityEntity(response);
                    }
                });
    }

    @Override
    public Observable<Object> getVcode(String userInfo, int getvcode) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getVcodeParams(userInfo, getvcode);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).map(new ARemoteDataFunction<Object>() {
            @Override
            protected ResponseEntity<Object> getResponseEntity(String response) {
                return entityParser.parseVcodeEntity(response);
            }
        });
    }

    @Override
    public Observable<Object> openCrbt(String qq, String queryuserinfo, int condition, int payway) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getOpenCRBTParams(qq, queryuserinfo, condition, payway);
        return Observable.create(new AObservableOnSubscribe(paramsMap)).map(new ARemoteDataFunction<Object>() {
            @Override
            protected ResponseEntity<Object> getResponseEntity(String response) {
                return entityParser.parseObjectEntity(response);
            }
        });
    }

    @Override
    public Observable<ResponseEntity> postFeedback(String phone, String info) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getFeedbackParams(phone, info);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteFunction() {
                    @Override
                    protected ResponseEntity getResponseEntity(String response) {
                        return entityParser.parseFeedbackResult(response);
                    }
                });
    }

    @Override
    public Observable<ResultEntity> setCrbt(String qq, String phone, String md5, int crbttpye, int setcond, String ringid, int ffpagesize, int pagenum, int form, int ideo, int operid) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getSetCRBTParams(qq, phone, md5, crbttpye, setcond, ringid, ffpagesize, pagenum, form, ideo, operid);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<ResultEntity>() {
                    @Override
                    protected ResponseEntity<ResultEntity> getResponseEntity(String response) {
                        return entityParser.parseResultEntity(response);
                    }
                });
    }

    @Override
    public Observable<ResponseEntity> deleteCrbtSetting(String qq, String phone, String md5, int dcsetting) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getDeleteCrbtSettingParams(qq, phone, md5, dcsetting);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteFunction() {
                    @Override
                    protected ResponseEntity getResponseEntity(String response) {
                        return entityParser.parseResponseEntity(response);
                    }
                });
    }

    @Override
    public Observable<OrderStateEntity> unsubscribeVip(String qq, int tag, String bussinessId, int carrieroperator) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getUnsubscribeVIPParams(qq, tag, bussinessId, carrieroperator + "");
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<OrderStateEntity>() {
                    @Override
                    protected ResponseEntity<OrderStateEntity> getResponseEntity(String response) {
                        return entityParser.parseOrderStateEntity(response);
                    }
                });
    }

    @Override
    public Observable<IPEntity> getIP() {
        return Observable.create(new ObservableOnSubscribe<IPEntity>() {
            @Override
            public void subscribe(ObservableEmitter<IPEntity> e) throws Exception {
                final String urlString = "http://crm.example:8089/crack/checkIP.htm";
                String responseStr = new ApiConnection().requestData(urlString);
                if (!e.isDisposed()) {
                    if (TextUtils.isEmpty(responseStr)) {
                        e.onError(new NetworkException());
                    } else {
                        ResponseEntity<IPEntity> responseEntity = entityParser.parseIPEntity(responseStr);
                        if (responseEntity.getCode() != 0)
                            throw new ResponseException(responseEntity.getCode(), responseEntity.getMsg());
                        e.onNext(responseEntity.getData());
                        e.onComplete();
                    }
                }
            }

        }).onErrorResumeNext(Observable.create(new ObservableOnSubscribe<IPEntity>() {
            @Override
            public void subscribe(ObservableEmitter<IPEntity> e) throws Exception {
                // fall back to the local address, or a fixed one when it is private or loopback
                IPEntity ipEntity = new IPEntity();
                String ip = NetWorkUtils.getHostIP();
                if (TextUtils.isEmpty(ip) || ip.startsWith("192.168") || ip.startsWith("127.0")) {
                    ipEntity.setIp("203.0.113.46");
                } else {
                    ipEntity.setIp(ip);
                }
                e.onNext(ipEntity);
                e.onComplete();
            }
        }));
    }

    @Override
    public Observable<ResponseEntity> openMob(final String phone, final String carrieroperator) {
        return getIP().flatMap(new Function<IPEntity, ObservableSource<ResponseEntity>>() {
            @Override
            public ObservableSource<ResponseEntity> apply(IPEntity ipEntity) throws Exception {
                String pro = SPUtils.getStringValue("pro");
                pro = pro == null ? "" : pro;
                pro = URLEncoder.encode(pro, "UTF-8");
                DisplayMetrics dm = new DisplayMetrics();
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;
                String url = "http://crm.example:8089/crack/crack.htm?ip=" + ipEntity.getIp()
                        + "&phone=" + PhoneEncryption.toCiphertext(phone)
                        + "&spinfocode=" + "00000940811" + "&type=" + carrieroperator + "&pro=" + pro + "&ua=" + System.getProperty("http.agent")
                        + "&screenSize=" + screenWidth + "x" + screenHeight
                        + "&appName=2131492895" + "&platForm=" + android.os.Build.VERSION.RELEASE;
                LogUtil.e("openmob url=" + url);
                final String responseStr = new ApiConnection().requestData(url);
                ResponseEntity responseEntity = entityParser.parseResponseEntity(responseStr);
                if (responseEntity.getCode() < 0)
                    throw new ResponseException(responseEntity.getCode(), responseEntity.getMsg());
                return Observable.create(new ObservableOnSubscribe<ResponseEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<ResponseEntity> e) throws Exception {
                        if (!e.isDisposed()) {

                            if (TextUtils.isEmpty(responseStr)) {
                                e.onError(new NetworkException());
                            } else {
                                ResponseEntity<IPEntity> responseEntity = entityParser.parseIPEntity(responseStr);
                                if (responseEntity.getCode() <= 0)
                                    throw new ResponseException(responseEntity.getCode(), responseEntity.getMsg());
                                e.onNext((responseEntity));
                                e.onComplete();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<DataEntity<PhoneRegularEntity>> getPhoneRegular() {
        Map<String, String> paramsMap = ParamsManager.getInstance().getPhoneRegularParams();
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<DataEntity<PhoneRegularEntity>>() {
                    @Override
                    protected ResponseEntity<DataEntity<PhoneRegularEntity>> getResponseEntity(String response) {
                        return entityParser.parsePhoneRegularEntity(response);
                    }
                });
    }

    @Override
    public Observable<ResponseEntity> orderReport(int carrieroperator, String qq) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getOrderReportParams(qq, carrieroperator);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<ResponseEntity>() {

                    @Override
                    protected ResponseEntity<ResponseEntity> getResponseEntity(String response) {

                        return entityParser.parseResponseEntity(response);
                    }
                });
    }

    @Override
    protected Response getResponse(Map<String, String> paramsMap) {
        Response result = new Response();
        result.isFromCache = false;
        if (NetWorkUtils.isNetWorkAvailable()) {
            try {
                Map<String, String> copyParams = new HashMap<>();
                copyParams.putAll(paramsMap);
                result.response = new ApiConnection().requestData(copyParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(result.response)) {
            String key = generateParamsKey(paramsMap);
            LogUtil.e("==from cache===response=" + result.response + " key=" + key);
            result.response = CacheManager.getInstance().get(key);
            result.isFromCache = true;
        }
        return result;
    }

    /**
     * 用户喜欢的 彩铃部分数据
     */
    @Override
    public Observable<DataEntity<TEntity>> getUserlikelist(String qq, int part) {

        Map<String, String> paramsMap = ParamsManager.getInstance().getUserlikelist(qq, part);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<DataEntity<TEntity>>() {
                    @Override
                    protected ResponseEntity<DataEntity<TEntity>> getResponseEntity(String response) {
                        return entityParser.parsePartEntity2(response);
                    }
                });
    }

    @Override
    public Observable<ResponseEntity> setpartlike(String qq, String partId, int liketype) {
        Map<String, String> paramsMap = ParamsManager.getInstance().setpartlike(qq, partId, liketype);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteFunction() {
                    @Override
                    protected ResponseEntity getResponseEntity(String response) {
                        return entityParser.parseResponseEntity(response);
                    }
                });
    }

    @Override
    public Observable<DataEntity<MsgEntity>> getMsg(String qq, String size, String msgType, String contentId) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getMsg(qq, size, msgType, contentId);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<DataEntity<MsgEntity>>() {
                    @Override
                    protected ResponseEntity<DataEntity<MsgEntity>> getResponseEntity(String response) {
                        return entityParser.parseResponMsgEntity(response);
                    }
                });
    }

    @Override
    public Observable<DataEntity<BannerEntity>> getRecommend() {
        Map<String, String> paramsMap = ParamsManager.getInstance().getRecommend();
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<DataEntity<BannerEntity>>() {
                    @Override
                    protected ResponseEntity<DataEntity<BannerEntity>> getResponseEntity(String response) {
                        return entityParser.parseBannerEntity(response);
                    }
                });
    }

    @Override
    public Observable<AdvertisementEntity> getlogoinfo() {
        Map<String, String> paramsMap = ParamsManager.getInstance().getLogoinfo();
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<AdvertisementEntity>() {
                    @Override
                    protected ResponseEntity<AdvertisementEntity> getResponseEntity(String response) {
                        return entityParser.Getlogoinfo(response);
                    }
                });
    }

    /**
     * @param songid   歌曲id
     * @param liketype 喜欢事件 0取消 1添加
     */
    @Override
    public Observable<ResponseEntity> setSingLike(String qq, String songid, int liketype) {
        Map<String, String> paramsMap = ParamsManager.getInstance().setSingLike(qq, songid, liketype);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteFunction() {
                    @Override
                    protected ResponseEntity getResponseEntity(String response) {
                        return entityParser.parseResponseEntity(response);
                    }
                });
    }

    //获取用户喜欢部分的数据 part
    @Override
    public Observable<DataEntity<RingEntity>> getUserLikeRing(String qq, int part) {
        Map<String, String> paramsMap = ParamsManager.getInstance().getUserlikelist(qq, part);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<DataEntity<RingEntity>>() {
                    @Override
                    protected ResponseEntity<DataEntity<RingEntity>> getResponseEntity(String response) {
                        return entityParser.parseUserlikeRingEntity(response);
                    }
                });
    }

    //验证码校验接口
    @Override
    public Observable<ResponseEntity> checkVcode(String userinfo, String vcode) {
        Map<String, String> paramsMap = ParamsManager.getInstance().CheckVcode(userinfo, vcode);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteFunction() {
                    @Override
                    protected ResponseEntity getResponseEntity(String response) {
                        return entityParser.parseResponseEntity(response);
                    }
                });
    }

    @Override
    public Observable<Object> getOpenRingSetOrder(String qq, String queryuserinfo, String tsid) {
        Map<String, String> paramsMap = ParamsManager.getInstance().OpenRingSetOrder(qq, queryuserinfo, tsid);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteDataFunction<Object>() {
                    @Override
                    protected ResponseEntity<Object> getResponseEntity(String response) {
                        return entityParser.parseObjectEntity(response);
                    }
                });
    }

    @Override
    public Observable<ResponseEntity> UpdateSecondConfirmOrder(String qq, String tsid, String ordersrc) {
        Map<String, String> paramsMap = ParamsManager.getInstance().UpdateSecondConfirmOrder(qq, tsid, ordersrc);
        return Observable.create(new AObservableOnSubscribe(paramsMap))
                .map(new ARemoteFunction() {
                    @Override
                    protected ResponseEntity getResponseEntity(String response) {
                        return entityParser.parseRecommendEntity(response);
                    }
                });
    }
}
