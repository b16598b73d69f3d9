/*
 * Binds a Handler to whatever looper the caller passes and keeps a reference to the owning
 * MapFragment; it overrides no message handling.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Looper;

/**
 * The map's loop handler on the main looper; the car animation itself runs on MapFragment$6's
 * thread, so no message is sent here.
 */
class MapFragment$5 extends Handler {

   final MapFragment fragment;

   MapFragment$5(MapFragment fragment, Looper looper) {
      super(looper);
      this.fragment = fragment;
   }
}
