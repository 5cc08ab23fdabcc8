// Stand-in for the Tanx (com.alimm.tanx) ad SDK: request callbacks.
package com.alimm.tanx.core.ad.loader;

import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public class ITanxRequestLoader {
	public interface ITanxRequestListener<T> {
		void onSuccess(List<T> ads);

		void onError(TanxError error);

		void onTimeOut();
	}
}
