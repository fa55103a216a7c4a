/*
 * Binds or unbinds an account identifier through the repository, and on each emitted response sets
 * the stored "first_login" flag to 1 if it is not already 1. Params carries the identifier, its
 * type code and the operation code; the two-argument factory defaults the type to phone.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class BindUser extends UseCase<ResponseEntity, BindUser.Params> {

    public static final int INFO_PHONE      = 1;//手机号
    public static final int INFO_QQ         = 3;//qq
    public static final int INFO_SINA_WB    = 21;//sina weibo
    public static final int INFO_TENCENT_WB = 22;//Tencent weibo

    /**
     * These are the operation codes passed as operating, while the codes above go in type.
     */
    public static final int OPERATE_UNBIND = 0;//解绑
    public static final int OPERATE_BIND   = 1;//绑定

    @Override
    Observable<ResponseEntity> buildUseCaseObservable(Params params) {
        // The flag write sits in doOnNext, so it runs only when a response is emitted, never on
        // error, and is skipped when the stored value is already 1.
        return DataRepository.getInstance().bindUser(params.type, params.info, params.operating)
                .doOnNext(new Consumer<ResponseEntity>() {
                    @Override
                    public void accept(ResponseEntity responseEntity) throws Exception {
                        if (SPUtils.getIntegerValue("first_login") != 1) {
                            LogUtil.e("put ISFIRST_LOGIN=1");
                            SPUtils.putIntegerValue("first_login", 1);
                        }
                    }
                });
    }


    public static class Params {

        private Params(String info, int type, int operating) {
            this.info = info;
            this.type = type;
            this.operating = operating;
        }

        public static Params params(String info, int type, int operating) {
            return new Params(info, type, operating);
        }
        public static  Params params(String info, int operating){
            return new Params(info,INFO_PHONE,operating);
        }


        private       String info;
        private int    type;
        private int    operating;
    }
}
