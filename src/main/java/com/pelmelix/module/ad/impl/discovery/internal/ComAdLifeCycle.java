/*
 * Records how far an ad has got through its life cycle by raising the inherited mLifeStage to a
 * fixed stage per event: receive 2, display 3, click 4, trans 5, download completed 6, negative
 * feedback 9, app open 10. Display and click also adjust the inherited weight when bAdjustWeight
 * is set, and count down the remaining display and click budgets. Each event logs the resulting
 * counters.
 */
package com.pelmelix.module.ad.impl.discovery.internal;

import btmsdkobf.SdkLog;

public class ComAdLifeCycle extends AAdLifeCycle {

   // mLifeStage only ever moves forward to the furthest stage reached
   @Override
   public void onAppOpen() {
      mLifeStage = Math.max(mLifeStage, 10);
      SdkLog.log("ComAdLifeCycle", "AdLifeCycle onAppOpen:mWeight=" + mWeight + "|mRemainClickCount=" + mRemainClickCount);
   }

   @Override
   public void onClick() {
      mLifeStage = Math.max(mLifeStage, 4);
      if (bAdjustWeight) {
         // A click adds 2 to the weight, twice what each later display adds.
         mWeight += 2;
      }
      // The budget stops at 0 and never goes negative.
      if (mRemainClickCount > 0) {
         --mRemainClickCount;
      }
      SdkLog.log("ComAdLifeCycle", "AdLifeCycle onClick:mWeight=" + mWeight + "|mRemainClickCount=" + mRemainClickCount);
   }

   @Override
   public void onDisplay(int maxWeight) {
      mLifeStage = Math.max(mLifeStage, 3);
      if (bAdjustWeight) {
         // A first adjusted display takes maxWeight, or 1 if maxWeight is also 0, so weight is
         // never left at 0; e.g. maxWeight 5 gives 5, then 6 on the next display.
         if (mWeight == 0) {
            mWeight = maxWeight;
            if (mWeight == 0) {
               ++mWeight;
            }
         } else {
            ++mWeight;
         }
      }
      if (mRemainDisplayCount > 0) {
         --mRemainDisplayCount;
      }
      // Wall-clock millis of the latest display, kept for later callers.
      mPreDisplaytime = System.currentTimeMillis();
      SdkLog.log("ComAdLifeCycle", "AdLifeCycle onDisplay:mWeight=" + mWeight + "|maxweight=" + maxWeight + "|mRemainDisplayCount=" + mRemainDisplayCount);
   }

   @Override
   public void onDownloadCompleted() {
      mLifeStage = Math.max(mLifeStage, 6);
      SdkLog.log("ComAdLifeCycle", "AdLifeCycle onDownloadCompleted:mWeight=" + mWeight + "|mRemainClickCount=" + mRemainClickCount);
   }

   @Override
   public void onNagetiveFeedback() {
      mLifeStage = Math.max(mLifeStage, 9);
      handleNegativeFeedback();
      SdkLog.log("ComAdLifeCycle", "AdLifeCycle onNagetiveFeedback:mWeight=" + mWeight + "|mRemainClickCount=" + mRemainClickCount);
   }

   @Override
   public void onReceive() {
      mLifeStage = Math.max(mLifeStage, 2);
      SdkLog.log("ComAdLifeCycle", "AdLifeCycle onReceive:mWeight=" + mWeight + "|mRemainClickCount=" + mRemainClickCount);
   }

   @Override
   public void onTrans() {
      mLifeStage = Math.max(mLifeStage, 5);
      SdkLog.log("ComAdLifeCycle", "AdLifeCycle onTrans:mWeight=" + mWeight + "|mRemainClickCount=" + mRemainClickCount);
   }

}
