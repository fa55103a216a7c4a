/*
 * Fetches messages by passing the four string fields of Params to the repository's getMsg in the
 * order type, objtype, datetime, objid, and returns that stream unchanged.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetMsgData extends UseCase<DataEntity<MsgEntity>, GetMsgData.Params> {

    @Override
    Observable<DataEntity<MsgEntity>> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().getMsg(params.type, params.objtype, params.datetime, params.objid);
    }

    /**
     * Instances come only from the static params factory because the constructor is private. All
     * four values are stored exactly as given, with no checks.
     */
    public static class Params {
        String type;
        String objtype;
        String datetime;
        String objid;

        private Params(String type, String objtype, String datetime, String objid) {
            this.type = type;
            this.objtype = objtype;
            this.datetime = datetime;
            this.objid = objid;
        }

        public static Params params(String type, String objtype, String datetime, String objid) {
            return new Params(type, objtype, datetime, objid);
        }
    }
}
