/*
 * Decides which repository request a verification-code action triggers, from the phone type, the
 * requested flow and the current user's VIP and CRBT flags held by UserManager. Three of its four
 * outcomes only send a code or open a service. When the phone type is 0 and the order flow is
 * requested, the user's status can replace the code request with opening CRBT or opening the
 * ring-set order.
 */
package com.mibebex.usecase;

import com.mibebex.data.repository.DataRepository;
import com.mibebex.manager.UserManager;
import com.mibebex.util.PhoneNumberCheck;

import io.reactivex.Observable;

public class GetVcode extends UseCase<Object, GetVcode.Params> {

    public static final int TYPE_BIND = 0;
    public static final int TYPE_UNSUBSCRIBE = 2;
    public static final int TYPE_ONLY_LOGIN = 3;
    public static final int TYPE_OPEN_CRBT = 4;
    public static final int TYPE_OPEN_ORDER = 5;
    public static final int TYPE_CHECK = 6;

    @Override
    Observable<Object> buildUseCaseObservable(Params params) {
        // Special handling applies only when all three hold: phone type is 0, VcodeType is
        // TYPE_OPEN_ORDER, and type is not TYPE_UNSUBSCRIBE. Any other combination falls through
        // to a plain code request.
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == 0 && params.VcodeType == TYPE_OPEN_ORDER && params.type != TYPE_UNSUBSCRIBE) {
            if (UserManager.getInstance().isVIP() && UserManager.getInstance().isCrbt()) {
                return DataRepository.getInstance().getVcode(params.phone, params.type);
            } else if (!UserManager.getInstance().isCrbt()) {
                return DataRepository.getInstance().openCrbt(params.phone,params.key, 1, 1);
            } else {
                // Reached only when the user has CRBT but is not VIP. For example, VcodeType 5,
                // type 0, isCrbt true and isVIP false open the ring-set order with ordertype "0".
                return DataRepository.getInstance().getOpenRingSetOrder(params.phone, "0",params.key);
            }
        } else {
            return DataRepository.getInstance().getVcode(params.phone, params.type);
        }
    }

    public static class Params {
        private String phone;
        private int type;
        private int VcodeType;
        private String key;

        public Params(String phone, int type, int VcodeType,String key) {
            this.VcodeType = VcodeType;
            this.phone = phone;
            this.type = type;
            this.key=key;
        }

        public static Params params(String phone, int type, int vcodeType,String key) {
            return new Params(phone, type, vcodeType,key);
        }
    }
}
