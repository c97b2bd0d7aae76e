package omc.mmc.chaoman.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: leaves the real TabHost code running in place of Robolectric's stock shadow,
 * which never starts a tab's activity.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

	/** Lets the real TabSpec build the tab's indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}
}
