/*
 * Shows a paged news list. It starts with two skeleton placeholder rows, fetches pages of 20 items
 * on a background thread through WebServiceClient, and swaps in the real items on the UI thread.
 * Scrolling to the last row triggers the next page, gated by the shared isLoading and reachedEnd
 * flags. Each row renders HTML title and body, turns links into taps that ask before opening a
 * browser, and requests an image sized to the laid-out view.
 */
package app.news;

import fragments.BaseFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import api.NewsResponse;
import api.PagedSearchRequest;

import app.account2.DisplayItem;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;

import imageloading.ImageLoader;
import imageloading.ImageLoadingListener;

import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;
import listview.SkeletonItem;

import station.NewsListItem;

import util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements AbsListView.OnScrollListener {


    private ListAdapter adapter;
    /**
     * Backs the adapter directly. A size of exactly 2 is read by loadNews as "only the two
     * placeholders are present".
     */
    private List<ListItem> newsItems;

    private ListView listView;

    /**
     * Starts true, so onScroll cannot start a load before the first loadNews call. It is cleared
     * only after a successful response has been applied on the UI thread.
     */
    private boolean isLoading = true;
    /**
     * Set by a short page, a null news list or a BAD_REQUEST response. Once true, scrolling never
     * triggers another load.
     */
    private boolean reachedEnd = false;

    @Override
    public String getTagName() {
        return "NEWS_LIST";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.NEWS__TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_news, container, false);

        newsItems = new ArrayList<>();

        //Add skeleton placeholder items
        newsItems.add(new SkeletonItem());
        newsItems.add(new SkeletonItem());

        listView = fragmentView.findViewById(R.id.listView);

        listView.setOnScrollListener(this);

        // The layout is chosen by the adapter's loading flag, not by item type. Until
        // setLoading(false), every row uses the skeleton layout and bindView binds nothing.
        adapter = new ListAdapter(getActivity(), newsItems, new ChoiceBinder() {
            @Override
            public int getLayoutId(ListAdapter adapter, ListItem item) {
                if (adapter.isLoading()) {
                    return R.layout.cell_news_skeleton;
                } else {
                    return R.layout.cell_news;
                }
            }

            @Override
            public View bindView(ListAdapter adapter, View theView, final ListItem item) {

                if (!adapter.isLoading()) {

                    // The cast relies on the placeholders being cleared before setLoading(false)
                    // takes effect on the rows.
                    final DisplayItem displayItem = ((NewsListItem) item).getDisplayItem();

                    TextView category = theView.findViewById(R.id.canton);
                    TextView date = theView.findViewById(R.id.date);
                    TextView title = theView.findViewById(R.id.title);
                    TextView body = theView.findViewById(R.id.body);
                    final ImageView image = theView.findViewById(R.id.image);

                    category.setText(displayItem.getLabel());
                    date.setText(DateFormatUtils.formatDate(displayItem.getDate()));
                    category.setVisibility(displayItem.getLabel() == null || displayItem.getLabel().isEmpty() ? View.GONE : View.VISIBLE);

                    Spannable spannableTitle = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(displayItem.getDescription()));

                    Spanned spannedBody = Html.fromHtml(displayItem.getFullText());

                    // Copying into a builder lets each URLSpan in the body be replaced by a
                    // ClickableSpan.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(spannedBody);
                    for (final URLSpan span : ssb.getSpans(0, spannedBody.length(), URLSpan.class)) {
                        handleUrlSpan(ssb, span);
                    }

                    title.setText(spannableTitle);
                    body.setText(ssb);
                    body.setClickable(true);
                    // LinkMovementMethod is required for taps on the ClickableSpans to reach their
                    // onClick.
                    body.setMovementMethod(LinkMovementMethod.getInstance());

                    // Posting defers the size read until the ImageView has been laid out, so
                    // getWidth and getHeight hold real values.
                    image.post(new Runnable() {
                        @Override
                        public void run() {
                            int w = image.getWidth();
                            int h = image.getHeight();

                            int maxHeight = 400;

                            int calcHeight = Math.min(maxHeight, h);

                            // The width is scaled to keep the aspect ratio. For w=600 and h=800:
                            // calcHeight=400, calcWidth=600*400/800=300. For h=300:
                            // calcHeight=300, calcWidth=600.
                            int calcWidth = maxHeight == h ? w : w * calcHeight / h;
                            // String.replace removes every "api" occurrence from the base url
                            // before the handler path and size parameters are appended.
                            String imageUrl = WebServiceClient.baseUrl.replace("api", "") + "/ImageFileHandler.ashx?w="+calcWidth+"&h="+calcHeight+"&imgFileId=" + displayItem.getImageFileId() + "&f=W";

                            ImageLoader.displayImage(imageUrl, image, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String message, View view) {

                                }

                                @Override
                                public void onLoadingComplete(String message, View view) {

                                }
                            });

                        }
                    });
                }

                return theView;
            }
        }, true);

        listView.setAdapter(adapter);

        loadNews();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = SyvifenApplication.getDefaultPrefs();
        // Resets the stored counter to zero each time the fragment becomes visible again.
        sharedPreferences.edit().putInt("updateNewsCounter", 0).apply();
    }

    private void loadNews() {
        // Set before the background work starts, so onScroll cannot start a second request while
        // this one runs.
        isLoading = true;

        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {

                PagedSearchRequest request = new PagedSearchRequest();
                // A size of 2 means only placeholders are present, so the first page starts at 0.
                // Otherwise the offset is the number of items already shown; after one full page
                // it is 20.
                request.setStartIndex(newsItems.size() == 2 ? 0 : newsItems.size());
                // The page size is also the threshold for detecting the last page.
                request.setTop(20);

                WebServiceClient client = new WebServiceClient();
                final NewsResponse response = client.getNews(request);

                if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {

                    // The fragment may have been detached while the request ran; getActivity()
                    // would then be unusable.
                    if (!isAdded()) {
                        //Fragment is no longer attached to its activity
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.getNews() != null) {
                                adapter.setLoading(false);

                                //Remove the skeleton placeholders before adding the first real items
                                if (newsItems.size() == 2) {
                                    newsItems.clear();
                                }

                                for (DisplayItem item : response.getNews()) {
                                    NewsListItem plainListItem = new NewsListItem(item);
                                    newsItems.add(plainListItem);
                                }
                                adapter.notifyDataSetChanged();

                                // For example, 12 items returned against a top of 20 means no
                                // further page exists.
                                if (response.getNews().size() < request.getTop()) {
                                    reachedEnd = true;
                                }
                            } else {
                                //Reached end of list
                                reachedEnd = true;
                            }

                            // After a failed or BAD_REQUEST response this line is never reached,
                            // so isLoading stays true and scrolling starts no further request.
                            isLoading = false;
                        }
                    });
                } else if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.BAD_REQUEST.code) {
                    //Stop trying to load more
                    reachedEnd = true;
                }
            }
        });
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row is the last item. For 20 items with firstVisibleItem 15
        // and 5 visible, 15+5=20 matches the size and a new page is requested.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == newsItems.size() && !isLoading && !reachedEnd) {
            loadNews();
        }
    }

    private void handleUrlSpan(SpannableStringBuilder ssb, final URLSpan span) {
        // Start, end and flags are read so the replacement span covers exactly the same range with
        // the same behavior.
        int start = ssb.getSpanStart(span);
        int end = ssb.getSpanEnd(span);
        int flags = ssb.getSpanFlags(span);
        ClickableSpan myActivityLauncher = new ClickableSpan() {
            public void onClick(View view) {
                //Confirmation AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                // The "%@" placeholder in the localized message is replaced with the link's URL.
                builder.setMessage(getString(R.string.NEWS__ASK_OPEN_BROWSER).replace("%@", span.getURL()));
                builder.setNegativeButton(getString(R.string.GENERAL__CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setPositiveButton(getString(R.string.GENERAL__OPEN), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String url = span.getURL();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // An ACTION_VIEW intent opens the URL in whichever app handles it; this
                        // happens only after the user confirms.
                        startActivity(intent);
                    }
                });
                builder.create().show();

            }
        };
        ssb.setSpan(myActivityLauncher, start, end, flags);
        // Removing the original URLSpan leaves only the confirming ClickableSpan; otherwise a tap
        // would also open the link directly.
        ssb.removeSpan(span);
    }
}
