package omc.mmc.chaoman.host;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for every activity, as on Android: finishing an activity embedded in a group
 * hands on to the group, which finishes itself (Robolectric's own finish only marks the activity
 * it is called on); and a child's request is kept under the child's embedded id, and its result
 * is delivered through the method that a group overrides to hand it to the child that asked.
 */
@Implements(Activity.class)
public class ActivityShadow extends ShadowActivity {

	@Implementation
	protected void finish() {
		// Only embedded children have a parent; LocalActivityManagerShadow sets mParent.
		if (getParent() != null) {
			// The group's finishFromChild finishes the group itself, which has no parent and so is
			// marked here.
			getParent().finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}

	@Implementation
	protected void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		// LocalActivityManagerShadow sets mEmbeddedID; the group uses it to hand the result to
		// this child.
		String who = ReflectionHelpers.getField(child, "mEmbeddedID");
		// The request is kept on the group, under the child's id.
		realActivity.startActivityForResult(who, intent, requestCode, options);
	}

	/** Robolectric delivers a result here; the system calls the overload that also names the caller. */
	@Implementation
	protected void dispatchActivityResult(String who, int requestCode, int resultCode, Intent data, String reason) {
		// The overload with a ComponentCaller needs API 35 or later; no caller is passed.
		ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "dispatchActivityResult",
				ClassParameter.from(String.class, who), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, reason));
	}
}
