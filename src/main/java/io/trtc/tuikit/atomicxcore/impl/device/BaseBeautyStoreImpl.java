/*
 * Keeps the smooth, whiteness and ruddy levels in observable float state flows and passes every
 * change to the TRTC beauty manager. Each setter logs the call, reports a base beauty metric,
 * stores the level in its flow and then applies it to the manager. reset writes zero to all three
 * flows and to the manager, without reporting a metric. One instance is created lazily through
 * BaseBeautyStoreImplFactory.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import com.tencent.cloud.tuikit.engine.common.ContextProvider;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.trtc.TRTCCloud;

import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyState;
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore;
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory;
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogUtil;
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics;
import io.trtc.tuikit.atomicxcore.impl.common.DataReport;
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class BaseBeautyStoreImpl extends BaseBeautyStore {
    public static final Lazy lazyInstance = LazyKt.lazy(BaseBeautyStoreImplFactory.INSTANCE);
    public final MutableStateFlow<Float> smoothLevel;
    public final MutableStateFlow<Float> whitenessLevel;
    public final MutableStateFlow<Float> ruddyLevel;
    public final StoreLogger logger;
    public final TXBeautyManager beautyManager;
    public final BaseBeautyState baseBeautyState;

    /**
     * All three levels start at 0.0, the same values reset restores. The beauty manager is fetched
     * from the shared TRTCCloud instance at this point.
     */
    public BaseBeautyStoreImpl() {
        Float zero = 0.0F;
        smoothLevel = StateFlowKt.MutableStateFlow(zero);
        whitenessLevel = StateFlowKt.MutableStateFlow(zero);
        ruddyLevel = StateFlowKt.MutableStateFlow(zero);
        logger = LoggerFactory.getLogger("BaseBeautyStoreImpl", "file", "AtomicXCore-Live",
                "BaseBeautyStoreImpl");
        beautyManager = TRTCCloud.sharedInstance(ContextProvider.getApplicationContext()).getBeautyManager();
        baseBeautyState = new BaseBeautyState(smoothLevel, whitenessLevel, ruddyLevel);
    }

    /**
     * Base beauty state.
     */
    @Override
    public final BaseBeautyState getBaseBeautyState() {
        return baseBeautyState;
    }

    /**
     * Resets all beauty parameters to their default values.
     */
    @Override
    public final void reset() {
        AiLogUtil.logMessage("API: reset called", "", logger, "message", 0);
        // The flows are zeroed before the manager calls. setBeautyLevel is the manager call that
        // pairs with the smooth level, just as in setSmoothLevel.
        Float zero = 0.0F;
        whitenessLevel.setValue(zero);
        ruddyLevel.setValue(zero);
        smoothLevel.setValue(zero);
        beautyManager.setBeautyLevel(0.0F);
        beautyManager.setWhitenessLevel(0.0F);
        beautyManager.setRuddyLevel(0.0F);
    }

    /**
     * Sets the ruddy level.
     */
    @Override
    public final void setRuddyLevel(float ruddyLevel) {
        String message = "API: setRuddyLevel called with ruddyLevel=" + ruddyLevel;
        logger.log(0, message);
        DataReport.reportAtomicMetrics(AtomicMetrics.BASE_BEAUTY);
        // Retry until the new value is stored atomically
        Float current;
        // compareAndSet compares against the value just read, so the loop repeats only if another
        // thread changed the flow between the read and the write. Either way the flow ends up
        // holding the argument.
        do {
            current = this.ruddyLevel.getValue();
        } while (!this.ruddyLevel.compareAndSet(current, ruddyLevel));
        beautyManager.setRuddyLevel(ruddyLevel);
    }

    /**
     * Sets the smoothing level.
     */
    @Override
    public final void setSmoothLevel(float smoothLevel) {
        String message = "API: setSmoothLevel called with smoothLevel=" + smoothLevel;
        logger.log(0, message);
        DataReport.reportAtomicMetrics(AtomicMetrics.BASE_BEAUTY);
        Float current;
        do {
            current = this.smoothLevel.getValue();
        } while (!this.smoothLevel.compareAndSet(current, smoothLevel));
        // Beauty style 0 is set before the level on every smooth change; reset and the other
        // setters leave the style alone.
        beautyManager.setBeautyStyle(0);
        beautyManager.setBeautyLevel(smoothLevel);
    }

    /**
     * Sets the whiteness level.
     */
    @Override
    public final void setWhitenessLevel(float whitenessLevel) {
        String message = "API: setWhitenessLevel called with whitenessLevel=" + whitenessLevel;
        logger.log(0, message);
        DataReport.reportAtomicMetrics(AtomicMetrics.BASE_BEAUTY);
        Float current;
        do {
            current = this.whitenessLevel.getValue();
        } while (!this.whitenessLevel.compareAndSet(current, whitenessLevel));
        beautyManager.setWhitenessLevel(whitenessLevel);
    }
}
