/*
 * Counts down the passenger's boarding wait from 300 seconds on a background thread. Each second
 * it posts headline and subline HTML to the UI thread through MapFragment$3$1. It stops when
 * currentStatus reaches 342 or waitingActive is cleared.
 */
package com.dralelia.android.fragment;

class MapFragment$3 implements Runnable {
   /**
    * 等待时长
    */
   int time = 300;
   int time1;
   int time2;
   final MapFragment fragment;

   MapFragment$3(MapFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      while(this.fragment.currentStatus != 342 && this.fragment.waitingActive) {
         // 时间倒计时
         this.time1 = this.time / 60;
         // Splits the remaining seconds into minutes and seconds. For example, time 125 gives
         // time1 2 and time2 5, shown as 02 and 05.
         this.time2 = this.time - this.time1 * 60;
         String seconds = this.time2 < 10?"0" + this.time2:"" + this.time2;
         String headline;
         String subline;
         // At zero, waitingActive is cleared, so the loop ends after posting the timeout text
         // once.
         if(this.time <= 0) {
            this.fragment.waitingActive = false;
            headline = "您已超过5分钟未上车，司机可以无责取消订单";
            subline = "司机已达到，请上车。您已超过5分钟未上车，司机可以无责取消订单。";
            this.time = 0;
         } else {
            headline = "司机已到达，请在<font color=\'#F97437\'>0" + this.time1 + "</font>分<font color=\'#F97437\'>" + seconds + "</font>秒内上车";
            subline = "司机已达到，请尽快上车。若您未在<font color=\'#22A82C\'>5</font>分钟内上车，司机可以无责取消订单。";
         }

         this.fragment.getActivity().runOnUiThread(new MapFragment$3$1(this, headline, subline));

         try {
            Thread.sleep(1000L);
            --this.time;
            if(this.time % 20 == 0) {
               System.gc();
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

   }
}
