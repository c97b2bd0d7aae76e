package omc.mmc.chaoman.host;

import android.app.ActivityGroup;
import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * The host's part: the real ActivityGroup and TabActivity code runs, its children kept by the
 * LocalActivityManager shadow.
 */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ActivityShadow {

	/**
	 * Declared so TabActivity gets this shadow too, in place of any stock one.
	 */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}
}
