package cn.renlario.aonicardv;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp and GlideRequest from it.
 */
@GlideModule
public final class AoniGlideModule extends AppGlideModule {

    /**
     * Every option is set in this module, so manifest modules are not parsed.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
