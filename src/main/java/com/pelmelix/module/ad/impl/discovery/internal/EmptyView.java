/*
 * Empty View that tells a DisplayListener when its window becomes visible (displayBegin) or stops
 * being visible or detaches (displayEnd), passing itself each time.
 */
package com.pelmelix.module.ad.impl.discovery.internal;

import android.content.Context;
import android.view.View;

public class EmptyView extends View {

   /**
    * listener must not be null, since every callback calls it.
    */
   public EmptyView(Context context, DisplayListener listener) {
      super(context);
      displayListener = listener;
   }

   private DisplayListener displayListener;

   @Override
   protected void onDetachedFromWindow() {
      // End is reported on detach as well as on hiding, so one display can produce more than one
      // displayEnd.
      displayListener.displayEnd(this);
      super.onDetachedFromWindow();

   }

   @Override
   protected void onWindowVisibilityChanged(int visibility) {
      super.onWindowVisibilityChanged(visibility);
      if(visibility == View.VISIBLE){
         displayListener.displayBegin(this);
      }else{
         displayListener.displayEnd(this);
      }
   }

}
