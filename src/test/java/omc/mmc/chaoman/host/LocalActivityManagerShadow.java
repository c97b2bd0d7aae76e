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
 * group. Here each child is built with Robolectric, given its parent, and driven through the
 * group's lifecycle.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
	private Activity parent;
	private final Map<String, ActivityController<? extends Activity>> children =
			new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private final Map<String, Boolean> resumedChildren = new LinkedHashMap<String, Boolean>();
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
			ReflectionHelpers.setField(Activity.class, child, "mParent", parent);
			Shadows.shadowOf(child).setParent(parent);
			controller.create().start().postCreate(null);
			children.put(id, controller);
		}
		if (resumed && !id.equals(currentId)) {
			pause(currentId);
			resume(id);
		}
		currentId = id;
		return controller.get().getWindow();
	}

	private void resume(String id) {
		if (id != null && !Boolean.TRUE.equals(resumedChildren.get(id))) {
			children.get(id).resume();
			resumedChildren.put(id, true);
		}
	}

	private void pause(String id) {
		if (id != null && Boolean.TRUE.equals(resumedChildren.get(id))) {
			children.get(id).pause();
			resumedChildren.put(id, false);
		}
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

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		resumed = true;
		resume(currentId);
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		resumed = false;
		pause(currentId);
	}

	@Implementation
	protected void dispatchStop() {
		if (currentId != null) {
			children.get(currentId).stop();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> controller : children.values()) {
			controller.destroy();
		}
		children.clear();
	}
}
