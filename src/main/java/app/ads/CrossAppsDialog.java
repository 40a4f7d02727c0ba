/*
 * Shows a grid of promoted apps in a dialog fragment and keeps the list it draws from cached on
 * disk. When the view is created, LoadAppsTask reads the cached JSON list, or a bundled raw copy
 * when no cache exists. It filters, sorts and caps the list in the background, then hands it to
 * the fragment on the main thread, which fills the list the adapter already holds. Each load then
 * starts downloadAppList, so the next dialog reads a fresher cache. A tap reports the item through
 * ReportTask and then opens a store page, a Facebook page or a link, depending on the item's type.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossAppsDialog extends androidx.appcompat.app.AppCompatDialogFragment {
    public static final String SERVER_URL = "";
    /**
     * Upper bound on shown apps. Because trimToLimit runs after sorting, the nine highest
     * priorities are kept.
     */
    public static final int MAX_APPS = 9;
    /**
     * Both are created in onViewCreated, and the adapter keeps a reference to this same list, so
     * updates must change the list in place.
     */
    public List<AppItem> apps = null;
    public AppAdapter adapter = null;
    /**
     * These match the JSON bundle_type field. Only TYPE_PACKAGE gets a resource title, and the
     * click handler treats any other value as a plain link.
     */
    public static final int TYPE_PACKAGE = 0;
    public static final int TYPE_FACEBOOK = 1;

    public interface DoneListener {
        void onDone();
    }

    /**
     * One entry parsed from the JSON list. For TYPE_FACEBOOK entries, packageName holds the page
     * id and directLink holds the web fallback.
     */
    private static class AppItem {
        public String iconUrl;
        public String title;
        public String packageName;
        public String directLink;
        /**
         * Higher values sort first. The type defaults to 0, which is TYPE_PACKAGE.
         */
        public int priority = 0;
        public int type = 0;
    }

    private static class AppAdapter extends BaseAdapter {

        public Context context;
        public List<AppItem> apps;
        public final RequestOptions requestOptions;

        public AppAdapter(Context context, List<AppItem> apps) {
            this.context = context;
            this.apps = apps;
            requestOptions = new RequestOptions()
                .placeholder(R.drawable.lib_crs_default_app)
                .error(R.drawable.lib_crs_default_app)
                .centerCrop();
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable ids, so every position reports 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.lib_crs_app_item, null);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.image);
                holder.name = view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            AppItem item = apps.get(i);
            holder.name.setText(item.title);
            // Glide shows the default app drawable while the icon loads and when loading fails,
            // and it center-crops the result.
            com.bumptech.glide.Glide.with(context).load(item.iconUrl).apply(requestOptions).into(holder.icon);
            return view;
        }


        class ViewHolder {
            public ImageView icon;
            public TextView name;
        }
    }

    /**
     * Fetches the list on a new thread and returns at once. Network and file errors are only
     * printed, and they stop the run before the rename, so the file LoadAppsTask reads is not
     * touched.
     */
    public static void downloadAppList(final Context context) {
        //only for update app cache
        new Thread(() -> {
            try {
                URL url = new URL(SERVER_URL);
                URLConnection connection = url.openConnection();

                // The list is written to a part file first and takes the name that LoadAppsTask
                // reads only once it is whole, so a broken download leaves the last list in use.
                File part = new File(context.getCacheDir(), "cross_apps.txt.part");
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                     FileOutputStream out = new FileOutputStream(part)) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        out.write(line.getBytes());
                        // System.lineSeparator exists only from KitKat on. The choice of separator
                        // does not affect parsing, because LoadAppsTask joins the lines without
                        // separators.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            out.write(System.lineSeparator().getBytes());
                        else
                            out.write("\n".getBytes());
                    }

                    out.flush();
                }
                part.renameTo(new File(context.getCacheDir(), "cross_apps.txt.replace"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lib_crs_apps_dialog, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        GridView gridView = view.findViewById(R.id.grid_view);
        apps = new ArrayList<>();
        adapter = new AppAdapter(getActivity(), apps);
        gridView.setOnItemClickListener((adapterView, view1, i, l) -> {
            // The position indexes the same list the adapter draws from, so it maps straight to
            // the tapped item.
            AppItem app = apps.get(i);
            // The report runs in the background and does not delay or block opening the target.
            reportClick(app);
            switch(app.type) {
                case TYPE_FACEBOOK:
                    AppIntents.openFacebookPage(requireContext(), app.packageName, app.directLink);
                    break;
                case TYPE_PACKAGE:
                    AppIntents.openStore(requireContext(), app.packageName);
                    break;
                default:
                    AppIntents.openUrl(requireContext(), app.directLink);
            }
        });
        gridView.setAdapter(adapter);
        new LoadAppsTask(apps -> {
            // Clearing and refilling, rather than assigning a new list, keeps the adapter's
            // reference valid. If nothing loaded, the grid stays empty.
            this.apps.clear();
            this.apps.addAll(apps);
            adapter.notifyDataSetChanged();
            //download a new app list to use next time
            downloadAppList(getContext());
        }, requireActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "loc" + "666666666" + "screen");
    }

    private void reportClick(AppItem app) {
        // A new task for each click, run on the shared pool, so several reports can be in flight
        // at once.
        new ReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, app);
    }

    private static class ReportTask extends AsyncTask<AppItem, Void, Void> {

        public static final String REPORT_URL = "";

        @Override
        public Void doInBackground(AppItem... appItems) {
            if (appItems.length > 0) {
                AppItem item = appItems[0];
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(REPORT_URL).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    JSONObject obj = new JSONObject();
                    obj.put("bundle_id", item.packageName);
                    try (DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream())) {
                        outputStream.writeBytes(obj.toString());
                        outputStream.flush();
                    }
                    // Asking for the response sends the request.
                    connection.getResponseCode();
                } catch (Exception e) {
                    // Failures are printed and not retried.
                    System.out.println(e.getMessage());
                } finally {
                    // Runs after both success and failure, so the connection is released either
                    // way.
                    if (connection != null) connection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Builds the list on a background thread and delivers it through Callback on the main thread.
     * The result string is always null; only the apps field carries data.
     */
    private static class LoadAppsTask extends AsyncTask<String, Void, String> {
        @SuppressLint("StaticFieldLeak")
        public Context context;
        public Callback callback;
        /**
         * Taken at construction and compared against each entry so that this app is left out of
         * its own list.
         */
        public String packageName;
        public List<AppItem> apps = new ArrayList<>();

        public interface Callback {
            void onAppsLoaded(List<AppItem> apps);
        }

        public LoadAppsTask(Callback callback, Context context) {
            this.callback = callback;
            this.context = context;
            this.packageName = context.getPackageName();
        }

        /**
         * Looks up a string resource by name in this app's package. getIdentifier returns 0 for an
         * unknown name and getString then throws, which the caller catches.
         */
        public static String resolveString(Context context, String resName) {
            String packageName = context.getPackageName();
            int resId = context.getResources().getIdentifier(resName, "string", packageName);
            return context.getString(resId);
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                // A downloaded list takes precedence over the bundled raw copy.
                File file = new File(context.getCacheDir(), "cross_apps.txt.replace");
                BufferedReader reader;
                if (file.exists()) {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                } else {
                    InputStream in = context.getResources().openRawResource(R.raw.cross_apps_txt_replace);
                    reader = new BufferedReader(new InputStreamReader(in));
                }
                String line;
                StringBuilder builder = new StringBuilder();
                try {
                    // Lines are joined with no separator. This is harmless when line breaks fall
                    // between JSON tokens.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } finally {
                    reader.close();
                }

                // getInt and getString throw on a missing key. The outer catch then ends parsing,
                // and items already added are still delivered, unsorted and untrimmed.
                JSONArray jsonApps = new JSONArray(builder.toString());
                for (int i = 0; i < jsonApps.length(); i++) {
                    JSONObject obj = jsonApps.getJSONObject(i);
                    AppItem item = new AppItem();
                    item.priority = obj.getInt("priority");
                    item.title = obj.getString("title");
                    item.packageName = obj.getString("bundle_id");
                    item.iconUrl = obj.getString("icon_url");
                    item.directLink = obj.getString("direct_link");
                    item.type = obj.getInt("bundle_type");
                    String resId = obj.getString("res_id");
                    // Only store entries get a title from res_id. If the lookup fails, the JSON
                    // title stays.
                    if (item.type == TYPE_PACKAGE) {
                        try {
                            item.title = resolveString(context, resId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Skips this app itself (compared ignoring case) and any app already
                    // installed, so only apps the user lacks are shown.
                    if (!item.packageName.equalsIgnoreCase(packageName)) {
                        if (!AppIntents.isPackageInstalled(item.packageName, context)) {
                            apps.add(item);
                        }
                    }
                }

                // Sorting comes before trimming, so the cap keeps the highest priorities.
                sortByPriority(apps);
                trimToLimit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Keeps at most MAX_APPS items in their sorted order. With 12 items the first 9 remain;
         * with 4, all 4 stay.
         */
        private void trimToLimit() {
            List<AppItem> tmp = new ArrayList<>(apps);
            apps.clear();
            for (int i = 0; i < tmp.size(); i++) {
                apps.add(tmp.get(i));
                if (apps.size() >= MAX_APPS) {
                    break;
                }
            }
        }

        private void sortByPriority(List<AppItem> apps) {
            // Descending order: priorities 1, 5, 3 become 5, 3, 1.
            Collections.sort(apps, (appItem, t1) -> t1.priority - appItem.priority);
        }

        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread. The list may be empty when parsing failed early or every
            // entry was filtered out.
            if (callback != null) {
                callback.onAppsLoaded(apps);
            }
        }
    }

    @Override
    @androidx.annotation.NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A transparent window background lets only the inflated layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }
}
