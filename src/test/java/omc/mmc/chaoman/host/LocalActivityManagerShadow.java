/*
 * Lets a group activity such as the tab host embed child activities under Robolectric.
 * startActivity builds each id's child once, links it to the parent through mParent and
 * mEmbeddedID, and takes it to the started state. Switching ids while the group is resumed pauses
 * the old current child and resumes the new one. The group's resume and pause move the current
 * child, stop moves every child, and each goes through moveTo, which issues the lifecycle calls in
 * the system's order; destroy ends all children.
 */
package omc.mmc.chaoman.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of embedding activities: the system would run each tab's activity inside its
 * group. Here each child is built with Robolectric, given its parent and its embedded id, and
 * driven through the group's lifecycle: stopped, started (paused) or resumed.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
	/**
	 * The three states must rise in this order, because moveTo compares them with less-than and
	 * greater-than.
	 */
	private static final int STOPPED = 1;
	private static final int STARTED = 2;
	private static final int RESUMED = 3;
	private Activity parent;
	private final Map<String, ActivityController<? extends Activity>> children =
			new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private final Map<String, Integer> states = new LinkedHashMap<String, Integer>();
	private String currentId;
	private boolean resumed;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> controller = children.get(id);
		if (controller == null) {
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				controller = Robolectric.buildActivity(type, intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			Activity child = controller.get();
			// ActivityShadow reads these fields. finish hands over to the parent, and
			// startActivityFromChild keys the request by mEmbeddedID, so a result can find this
			// child again.
			ReflectionHelpers.setField(Activity.class, child, "mParent", parent);
			ReflectionHelpers.setField(Activity.class, child, "mEmbeddedID", id);
			Shadows.shadowOf(child).setParent(parent);
			// A new child stops at started, with no saved state. It is resumed only when the group
			// is resumed, here or through dispatchResume.
			controller.create().start().postCreate(null);
			children.put(id, controller);
			states.put(id, STARTED);
		}
		// Example: the group is resumed with tab A current, and startActivity("B") pauses A and
		// resumes B. Asking again for the current id changes nothing. Before the group resumes,
		// the new child stays started. With no current child yet, moveTo(null) returns at once.
		if (resumed && !id.equals(currentId)) {
			moveTo(currentId, STARTED);
			moveTo(id, RESUMED);
		}
		currentId = id;
		return controller.get().getWindow();
	}

	/** Takes a child to a state the way the system does: a stopped child restarts before it resumes. */
	private void moveTo(String id, int state) {
		if (id == null) {
			return;
		}
		ActivityController<? extends Activity> controller = children.get(id);
		// Every id in children also has an entry in states, so this unboxing finds a value.
		int now = states.get(id);
		// The steps are checked in this order so that one call can chain them. Going from stopped
		// to resumed runs restart then resume; going from resumed to stopped runs pause then stop.
		// Going from a state to itself runs nothing.
		if (now == RESUMED && state < RESUMED) {
			controller.pause();
		}
		if (now > STOPPED && state == STOPPED) {
			controller.stop();
		}
		if (now == STOPPED && state > STOPPED) {
			controller.restart();
		}
		if (now < RESUMED && state == RESUMED) {
			controller.resume();
		}
		states.put(id, state);
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : children.get(currentId).get();
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = children.get(id);
		return controller == null ? null : controller.get();
	}

	/**
	 * Children are created in startActivity instead, so the group's create has nothing to pass on.
	 */
	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		// Children's state is not saved, so the group saves nothing for them.
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		resumed = true;
		moveTo(currentId, RESUMED);
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		resumed = false;
		moveTo(currentId, STARTED);
	}

	@Implementation
	protected void dispatchStop() {
		// Every child is stopped, including background tabs. Children already stopped are left as
		// they are, because moveTo from stopped to stopped does nothing.
		for (String id : children.keySet()) {
			moveTo(id, STOPPED);
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> controller : children.values()) {
			controller.destroy();
		}
		// After destroy, getActivity and getCurrentActivity find no child for the old ids.
		children.clear();
	}
}
