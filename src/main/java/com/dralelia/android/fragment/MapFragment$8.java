/*
 * HTTP callback for the taxi query. A successful result is cast to String and passed, with the
 * requestCode, to the fragment's queryTaxis; failures only reach the base class.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

class MapFragment$8 extends AjaxCallBack {

   final MapFragment fragment;

   final int requestCode;

   MapFragment$8(MapFragment fragment, int requestCode) {
      this.fragment = fragment;
      this.requestCode = requestCode;
   }

   public void handleResponse(String response) {
      super.onSuccess(response);
      this.fragment.queryTaxis(response, this.requestCode);
   }

   @Override
   public void onFailure(Throwable t, int errorNo, String strMsg) {
      super.onFailure(t, errorNo, strMsg);
   }

   @Override
   public void onSuccess(Object result) {
      this.handleResponse((String) result);
   }
}
