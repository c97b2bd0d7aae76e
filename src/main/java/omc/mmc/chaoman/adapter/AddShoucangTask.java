package omc.mmc.chaoman.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import omc.mmc.chaoman.R;
import omc.mmc.chaoman.util.NetUtil;

/**
 * Adds a favourite for the item adapters: sends the request off the UI thread, then picks the
 * toast from the response text; no response counts as a failure.
 */
class AddShoucangTask extends AsyncTask<String, Void, String> {
	private Context context;

	AddShoucangTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... url) {
		// Only the first URL is used; a null from getResult reaches onPostExecute as null.
		return NetUtil.getResult(url[0]);
	}

	@Override
	protected void onPostExecute(String addresult) {
		// This server message means the item is already in the user's favourites.
		if (addresult != null && addresult.contains("目标已经被用户收藏")) {
			Toast.makeText(context, R.string.errsame, Toast.LENGTH_SHORT)
					.show();
		} else if (addresult != null && addresult.contains("success")) {
			Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context, R.string.shoucangerror,
					Toast.LENGTH_SHORT).show();
		}
	}
}
