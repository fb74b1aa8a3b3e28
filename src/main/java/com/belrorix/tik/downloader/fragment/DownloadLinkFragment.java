/*
 * Takes a link from the input field or the clipboard, resolves it to media URLs through a chain of
 * parsers, and then downloads the chosen video or audio while a progress dialog shows.
 * startParsing builds the progress dialog and its views, points the shared parsers at
 * parseCallback and starts one of them. parseCallback stores the results, and then a rewarded ad
 * and the options dialog follow. The flags parseSucceeded, optionsPending and optionsShown let
 * parse results and ad callbacks arrive in either order and still open the options dialog once per
 * link. When a download finishes, onDownloadFinished records the link so the clipboard won't
 * trigger it again, clears the screen and asks the media scanner to index the file.
 */
package com.belrorix.tik.downloader.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrorix.tik.downloader.ads.MrecAdManager;
import com.belrorix.tik.downloader.ads.RewardAdManager;
import app.helpers.CommonUtils;
import app.data2.ContextHolder;
import app.data2.StoragePaths;
import app.event.ExitEvent;
import app.event.HomeEvent;
import app.event.MyCreationEvent;
import app.event.ShareEvent;
import com.belrorix.tik.downloader.listener.AppLauncher;
import app.ui.listener.AudioDownloadCallback;
import app.ui.listener.DownloadPageOpenListener;
import app.ui.listener.DownloadReferrerListener;
import app.ui.listener.VideoDownloadCallback;
import app.network.LinkParser;
import app.network.PlanCDownloader;
import app.network.ResultCallback;
import com.belrorix.tik.downloader.rating.RateManager;

import com.blankj.utilcode.util.SPUtils;
import app.helpers.CommonUtilsKt;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.downloader.DownloadRequest;
import com.downloader.DownloadRequestBuilder;
import com.downloader.Progress;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.belrorix.tik.downloader.api.TikTokWebDownRequest;
import com.belrorix.tik.downloader.dialog.OptionsDialog;
import com.belrorix.tik.downloader.rate.RatingActivity;
import com.belrorix.tik.downloader.referrer.ReferrerItem;
import com.belrorix.tik.downloader.referrer.ReferrerStream;
import com.belrorix.tik.downloader.utils.BaseApp;

import downloader.DownloadListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tik.snap.downloader.R;

/**
 * Implements the reward ad listener so that an ad closing or paying out can open the options
 * dialog for a link that is already parsed.
 */
public class DownloadLinkFragment extends Fragment implements RewardAdManager.Listener {

    public ImageButton pasteButton;
    public EditText linkInput;
    public Button downloadButton;
    /**
     * Opens the first installed app among three fixed package names, or shows a toast when none is
     * installed.
     */
    public ImageView rikRokButton;
    public SwitchCompat switchAutoSave;
    public FrameLayout adFrameLayout;
    public ImageView adImage;
    public TextView percentText;

    /**
     * Built again on each startParsing call and not cancelable by the user. While it shows, the
     * clipboard listener and the auto-paste on resume do nothing.
     */
    public AlertDialog downloadDialog;

    public LinearLayout rootLayout;


    public ClipboardManager clipboardManager;
    /**
     * Registered in onCreateView and removed in onDestroyView, so it never outlives the view whose
     * fields it touches.
     */
    public ClipboardManager.OnPrimaryClipChangedListener clipListener;

    /**
     * This field and statusText, percentText and spinner belong to downloadDialog's layout. They
     * are null until startParsing first runs, and each later run replaces them.
     */
    public ProgressBar progressBar;
    public TextView statusText;

    public RelativeLayout progressLayout;

    public TextView downloadPathText;

    public View spinner;

    /**
     * Filled by parseCallback.onSuccess. Only the first entry of mediaUrls is ever downloaded.
     */
    public String imageUrl;
    public List<String> mediaUrls;
    public String audioUrl;

    /**
     * The last link sent for parsing. Clipboard text equal to it is skipped, so the text this
     * screen set itself doesn't start a second parse.
     */
    public String lastLink = "";

    /**
     * parseSucceeded says results are ready. optionsPending says the reward was already earned.
     * optionsShown keeps a second options dialog from opening. The options dialog's dismiss
     * listener resets all three.
     */
    public boolean parseSucceeded = false;
    public boolean optionsPending = false;
    public boolean optionsShown = false;

    /**
     * Results are kept on the fragment so the options dialog can use them after an ad closes.
     * The parser instances are made again when they report to another fragment's callback.
     */
    public DownloadCallback parseCallback = new DownloadCallback() {
        @Override
        public void onSuccess(List<String> mediaUrls, String audio, String thumbnail) {
            // The results are stored before any dialog opens, because the options dialog may open
            // later from onAdClosed or onRewarded and read them from these fields.
            DownloadLinkFragment.this.mediaUrls = mediaUrls;
            DownloadLinkFragment.this.audioUrl = audio;
            DownloadLinkFragment.this.imageUrl = thumbnail;
            parseSucceeded = true;
            CommonUtilsKt.logStatus("parsing success");

            // With ads on, an earned reward opens the options at once. If no reward ad is showing
            // and one can show, the ad comes first and its close or reward callback opens the
            // options. If the ad can't show, the options open directly. While an ad is showing,
            // this call opens nothing and the ad callbacks take over.
            if (BaseApp.config.showAd) {
                if (optionsPending) {
                    showOptionsDialog();
                } else if (!RewardAdManager.instance.isShowing) {
                    if (RewardAdManager.instance.canShow()) {
                        RewardAdManager adManager = RewardAdManager.instance;
                        if (adManager.canShow() && adManager.isLoaded()) {
                            adManager.ad.showAd();
                        }
                    } else {
                        showOptionsDialog();
                    }
                }

                // Counts each successful parse made while ads are on, whether or not an ad showed.
                // The count starts from 0 when missing, so a stored 2 becomes 3.
                int showAdTime = SPUtils.getInstance().getInt("rewardNumber", 0);
                SPUtils.getInstance().put("rewardNumber", showAdTime + 1);
            } else {
                showOptionsDialog();
            }

        }

        @Override
        public void onFailure() {
            CommonUtilsKt.logStatus("parsing fail");
            Activity activity = getActivity();
            if (activity != null) {
                // The failure may be reported off the main thread, so the dialog dismissal and the
                // toast are posted to the UI thread. isAdded keeps the toast from using a detached
                // fragment's context.
                activity.runOnUiThread(() -> {
                    try {
                        if ((downloadDialog != null) && (downloadDialog.isShowing())) {
                            downloadDialog.dismiss();
                        }
                        if (isAdded()) {
                            Toast.makeText(DownloadLinkFragment.this.getContext(), "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                });
            }
        }
    };


    /**
     * What the parsers report: the video URLs, the sound URL and the cover URL, or a failure.
     */
    public interface DownloadCallback extends ResultCallback {
        void onSuccess(List<String> mediaUrls, String audio, String thumbnail);

        void onFailure();
    }

    /**
     * The options dialog's listener, tied to this fragment.
     */
    public abstract class QualityOptionListener implements OptionsDialog.OptionListener {
        /**
         * showOptionsDialog treats request code 1 as video and 2 as audio, and ignores any other
         * value.
         */
        public abstract void onOptionSelected(int requestCode);

        /**
         * Gives listener code a way to reach the fragment that owns the dialog.
         */
        public DownloadLinkFragment getFragment() {
            return DownloadLinkFragment.this;
        }
    }

    /**
     * The audio download reports here. The percent uses integer division, so 512 of 2048 bytes
     * shows 25%, and 999 of 1000 bytes shows 99%, not 100%. The spinner is hidden once real
     * progress arrives.
     */
    public void onDownloadProgress(Progress progress) {
        int percent = (int) (progress.currentBytes * 100 / progress.totalBytes);
        statusText.setText("Downloading...");
        progressBar.setProgress(percent);
        percentText.setText(percent + "%");
        spinner.setVisibility(View.INVISIBLE);
    }


    /**
     * Reads the first clip item. Its first extracted URL is used, or the whole text when no URL is
     * found. The text must start with "http" and contain "tik" (case-sensitive). It is skipped
     * when it equals lastLink or, ignoring case, the last completed download. A link that passes
     * is put in the input field and parsed.
     */
    public void pasteClipboardLink() {

        Log.d("PasteAndDownloadActivit", "pasteClip: ");
        if (clipboardManager != null) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if ((primaryClip != null) && (primaryClip.getItemCount() > 0) && (primaryClip.getItemAt(0).getText() != null)) {
                String clipText = "" + primaryClip.getItemAt(0).getText().toString();

                // extractUrls may find several URLs. Only the first is kept and the rest of the
                // clip is dropped.
                ArrayList<String> urls = CommonUtils.extractUrls(clipText);
                if (urls.size() > 0) {
                    clipText = urls.get(0);
                }

                if (clipText.startsWith("http")) {
                    if (!clipText.contains("tik")) return;

                    if (TextUtils.equals(lastLink, clipText)) return;

                    String finalClipText = clipText;
                    // "LINK" in MyPrefs is written by onDownloadFinished, so a link that was
                    // already downloaded is not parsed again automatically. A manual tap on the
                    // download button still parses it.
                    String lastRecentLink = BaseApp.instance.contextHolder.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("LINK", "");
                    if (lastRecentLink.equalsIgnoreCase(finalClipText)) return;

                    linkInput.setText(finalClipText);
                    startParsing();
                }
            }
        }
    }

    /**
     * Checks the network, then that the input is non-empty and starts with "http", showing a toast
     * and stopping at the first failure. It then opens the progress dialog, wires the parser
     * chain, may show a reward ad and starts one parser. Results come back through parseCallback.
     */
    public void startParsing() {

        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getContext(), "Please, Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (linkInput.getText() == null || linkInput.getText().toString().equals("")) {
            Toast.makeText(getContext(), "Please Insert link", Toast.LENGTH_SHORT).show();
            return;
        }

        String tiktok_link = linkInput.getText().toString();
        if (tiktok_link == null || tiktok_link.equals("")) {
            return;
        }

        if (!tiktok_link.startsWith("http")) {
            Toast.makeText(getContext(), "Please Insert Valid Link", Toast.LENGTH_SHORT).show();
            return;
        }

        // Recorded before parsing starts, so clipboard events for the same text are ignored from
        // here on, even if parsing fails.
        lastLink = tiktok_link;

        // A new dialog and new views are made on every call, and the progress fields are rebound
        // to them. Progress from an earlier download then updates the newest dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        View dialogLayout = getLayoutInflater().inflate(R.layout.lay_download_dialog, null);
        progressBar = dialogLayout.findViewById(R.id.progressCountDown);
        percentText = dialogLayout.findViewById(R.id.tvCountDownDisplay);
        statusText = dialogLayout.findViewById(R.id.tvDownloading);

        spinner = dialogLayout.findViewById(R.id.spin_kit);

        builder.setView(dialogLayout);

        downloadDialog = builder.create();
        downloadDialog.setCancelable(false);

        // The window exists once the dialog is created. Its background is made transparent before
        // the first show, so only the inflated layout is drawn.
        Window window = downloadDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        statusText.setText("Checking Urls...");
        spinner.setVisibility(View.VISIBLE);
        if (!downloadDialog.isShowing()) downloadDialog.show();

        // While parsing, only the spinner and the "Checking Urls..." text show. The progress bar
        // stays hidden until showOptionsDialog starts a download and swaps the two.
        progressBar.setProgress(0);
        statusText.setText("Checking Urls...");
        progressBar.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.VISIBLE);


        // The comparison is by reference. A shared parser is reused only while it reports to this
        // same fragment instance's parseCallback, and is rebuilt otherwise.
        if (PlanCDownloader.shared == null || PlanCDownloader.shared.callback != parseCallback) {
            PlanCDownloader.shared = new PlanCDownloader(parseCallback);
        }
        PlanCDownloader planC = PlanCDownloader.shared;
        Context context = getContext();
        if (LinkParser.shared == null || LinkParser.shared.callback != parseCallback) {
            LinkParser.shared = new LinkParser(parseCallback, context);
        }
        LinkParser linkParser = LinkParser.shared;
        FragmentActivity activity = getActivity();
        if (TikTokWebDownRequest.shared == null || TikTokWebDownRequest.shared.callback != parseCallback) {
            TikTokWebDownRequest.shared = new TikTokWebDownRequest(activity, parseCallback);
        }
        TikTokWebDownRequest webDown = TikTokWebDownRequest.shared;

        // Each parser hands the link on to the next one when it fails
        planC.fallback = linkParser;
        linkParser.fallback = webDown;


        // The ad is tried at the same time as parsing. onSuccess later decides whether the options
        // wait for the ad or open directly.
        if (BaseApp.config.showAd) {
            RewardAdManager adManager = RewardAdManager.instance;
            if (adManager.canShow() && adManager.isLoaded()) {
                adManager.ad.showAd();
            }
        }

        // The plan picks where the chain starts. For example, 2 starts LinkParser, whose fallback
        // is the web request, so PlanCDownloader is not used at all. Any value other than 1, 2 or
        // 3 starts no parser.
        int downVideoPlan = BaseApp.config.downVideoPlan;
        if (downVideoPlan == 1) {
            planC.start(tiktok_link);
        } else if (downVideoPlan == 2){
            linkParser.start(tiktok_link);
        } else if (downVideoPlan == 3){
            webDown.start(tiktok_link);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Binds the views, shows the save folders, registers the clipboard listener and sets each
        // button's handler. The ad banner is added later, in onViewCreated.
        View homeView = inflater.inflate(R.layout.frag_video_download, container, false);
        progressLayout = homeView.findViewById(R.id.layProgress);
        rootLayout = homeView.findViewById(R.id.root_layout);
        linkInput = homeView.findViewById(R.id.etVideoLink);
        pasteButton = homeView.findViewById(R.id.imgBtnPaste);
        downloadButton = homeView.findViewById(R.id.btnVideoDownload);
        downloadPathText = homeView.findViewById(R.id.down_path_text);
        adImage = homeView.findViewById(R.id.ad_image);

        adFrameLayout = homeView.findViewById(R.id.ad_frame_layout);

        // From Android 10 (Q) the separate video and audio folders are shown. Older versions show
        // the parent of the video folder with the "/storage/emulated/0" prefix removed, so
        // "/storage/emulated/0/Download" shows as "/Download".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String videoDir = StoragePaths.moviesPath;
            String audioDir = StoragePaths.musicPath;

            downloadPathText.setText("Download Path\nVideo:" + videoDir + "\nAudio:" + audioDir);
        } else {
            String downloadPath = StoragePaths.instance.getVideoDir();
            // getParent gives null for a path with no parent, and TextUtils.isEmpty treats that as
            // empty, so the replace is skipped.
            String toDownload = new File(downloadPath).getParent();
            if (!TextUtils.isEmpty(toDownload) && toDownload.contains("/storage/emulated/0")) {
                toDownload = toDownload.replace("/storage/emulated/0", "");
            }
            downloadPathText.setText("Download Path:" + toDownload);
        }

        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs on every clipboard change while the view exists, and not while a parse or download
        // dialog shows. A clip without text throws on getText and is ignored.
        clipListener = () -> {
            if (downloadDialog != null && downloadDialog.isShowing()) return;
            if (!clipboardManager.hasPrimaryClip() || (clipboardManager.getPrimaryClip().getItemCount() <= 0)) return;
            try {
                ClipData.Item link = clipboardManager.getPrimaryClip().getItemAt(0);
                String tiktokLink = link.getText().toString();
                // The raw clip text is compared here, before any URL is extracted. ShareEvent is
                // posted before pasteClipboardLink, which may still reject the text.
                if (TextUtils.equals(lastLink, tiktokLink)) return;
                EventBus.getDefault().post(new ShareEvent());
                pasteClipboardLink();
            } catch (Exception ignore) {

            }

        };
        clipboardManager.addPrimaryClipChangedListener(clipListener);

        // Hiding the keyboard throws when nothing has focus. The exception is caught, so the
        // network and input checks still run.
        downloadButton.setOnClickListener(view -> {
            try {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (CommonUtils.isNetworkAvailable(getActivity()) == false) {
                try {
                    Toast.makeText(getContext(), "Please, Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
                return;
            }

            if (linkInput.getText() == null || (linkInput.getText() != null && linkInput.getText().toString().equals(""))) {
                try {
                    Toast.makeText(getContext(), "Please Insert link", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {

                }
                return;
            }
            startParsing();
        });

        pasteButton.setOnClickListener(view -> pasteClipboardLink());

        rikRokButton = homeView.findViewById(R.id.btnOpenRikRok);
        switchAutoSave = homeView.findViewById(R.id.switchAutoSave);

        // The launcher is created on first use and kept in a static field for later taps.
        rikRokButton.setOnClickListener(view -> {
            FragmentActivity context = getActivity();
            if (AppLauncher.instance == null) {
                AppLauncher.instance = new AppLauncher();
            }
            AppLauncher launcher = AppLauncher.instance;
            // Open the first installed TikTok variant
            if (launcher.isAppInstalled(context, "com.zhiliaoapp.musically")) {
                launcher.openApp(context, "com.zhiliaoapp.musically");
            } else if (launcher.isAppInstalled(context, "com.zhiliaoapp.musically.go")) {
                launcher.openApp(context, "com.zhiliaoapp.musically.go");
            } else if (launcher.isAppInstalled(context, "com.ss.android.ugc.trill")) {
                launcher.openApp(context, "com.ss.android.ugc.trill");
            } else {
                Toast.makeText(context, "Not installed", Toast.LENGTH_SHORT).show();
            }
        });

        // This tap only posts a HomeEvent on the default EventBus, and the fragment does nothing
        // else with it.
        homeView.findViewById(R.id.btnRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HomeEvent());
            }
        });

        // This tap only posts a MyCreationEvent, despite the button's id.
        homeView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MyCreationEvent());
            }
        });

        return homeView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The clipboard service outlives the view, so the listener must be removed here or it
        // would keep reaching views that no longer exist.
        if (clipboardManager != null && clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        // The banner and the reward listener belong to this view; the next view sets its own.
        if (MrecAdManager.instance.adView != null) {
            MrecAdManager.instance.adView.stopAutoRefresh();
            MrecAdManager.instance.adView = null;
        }
        // The listener is cleared only when it is still this fragment, so one set by a newer
        // instance stays in place.
        if (RewardAdManager.instance.listener == this) {
            RewardAdManager.instance.listener = null;
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adImage != null) {
            // The title-bar image shows only when the referrer config has a valid "titlebar"
            // entry. On each resume a random valid item is picked, and its icon and click target
            // are set.
            ReferrerStream referrerStream = BaseApp.config.getUseReferrer();
            if ((referrerStream == null) || (referrerStream.getGeneral("titlebar") == null)
                    || (referrerStream.getGeneral("titlebar").isInvalid())) {
                adImage.setVisibility(View.GONE);
            } else {
                adImage.setVisibility(View.VISIBLE);
                List<ReferrerItem> items = referrerStream.getGeneral("titlebar").getValidItems();
                // nextInt(size) picks each valid item with equal chance. For example, with 3 items
                // it returns 0, 1 or 2.
                ReferrerItem referrerItem = items.get(new Random().nextInt(items.size()));
                Glide.with(DownloadLinkFragment.this).load(referrerItem.icon).into(adImage);
                adImage.setOnClickListener(new DownloadReferrerListener(DownloadLinkFragment.this, referrerItem));
            }
        }

        try {
            // The clipboard is checked 100 ms after the screen resumes. The check is skipped if
            // the progress dialog is showing at that moment, so an active parse or download is not
            // replaced.
            rootLayout.postDelayed(() -> {
                if (downloadDialog == null || (!downloadDialog.isShowing())) {
                    pasteClipboardLink();
                }
            }, 100);
        } catch (Exception ex) {
            ex.getMessage();
        }



    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only one MREC view exists at a time, held by MrecAdManager. It is built when none is
        // held: full width, 250 dp high, centered, and replacing whatever the container held.
        // onDestroyView releases it so the next view builds its own.
        if (BaseApp.config.showAd) {
            if (adFrameLayout != null) {
                MrecAdManager adManager = MrecAdManager.instance;
                FragmentActivity activity = getActivity();
                ViewGroup adContainer = adFrameLayout;
                // The MREC banner is created only once and placed centered in the container
                if (activity != null && adContainer != null && adManager.adView == null) {
                    adManager.adView = new MaxAdView("YOUR_MREC_AD_UNIT_ID", MaxAdFormat.MREC, BaseApp.appLovinSdk, activity);
                    adManager.adView.setListener(adManager);
                    int heightPx = AppLovinSdkUtils.dpToPx(activity, 250);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
                    params.gravity = Gravity.CENTER;
                    adManager.adView.setLayoutParams(params);
                    adManager.container = adContainer;
                    adContainer.removeAllViews();
                    adContainer.addView(adManager.adView);
                    try {
                        // A failure to load the ad is ignored and leaves the empty banner in
                        // place.
                        adManager.adView.loadAd();
                    } catch (Exception ignore) {
                    }
                }
            }
        }


        // Set on every view creation, so the most recently created view receives reward ad
        // callbacks.
        RewardAdManager.instance.listener = this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    @Override
    public void onAdClosed() {
        // If parsing has not finished yet, nothing opens here. onSuccess will decide when the
        // results arrive.
        if (parseSucceeded) {
            showOptionsDialog();
        }
    }

    @Override
    public void onRewarded() {
        // Marking the reward as earned makes a later onSuccess open the options directly instead
        // of trying another ad.
        optionsPending = true;
        if (parseSucceeded) {
            showOptionsDialog();
        }
    }

    /**
     * The optionsShown guard stops the ad path and the parse path from opening the dialog twice.
     * It uses the progress views made by startParsing, so startParsing must have run first.
     * Dismissing the dialog resets the flags for the next link.
     */
    public final void showOptionsDialog() {
        if (optionsShown) return;

        OptionsDialog optionsDialog = new OptionsDialog();
        optionsDialog.optionListener = new QualityOptionListener() {
            @Override
            public void onOptionSelected(int requestCode) {

                // Request code 1 downloads video and 2 audio. Video starts only when at least one
                // media URL exists, and only the first one is used; with none the dialog closes.
                if (1 == requestCode) {
                    if (mediaUrls != null && !mediaUrls.isEmpty()) {
                        String videoUrl = mediaUrls.get(0);
                        CommonUtilsKt.logStatus("start down video");
                        String thumbnailUrl = imageUrl;
                        String videoDir = StoragePaths.instance.getVideoDir();
                        String imageDir = StoragePaths.instance.getThumbDir();
                        // One timestamp is used for both names, so a video and its cover pair up.
                        // For example, 12345 gives VIDEO_12345.mp4 and IMG_12345.jpg.
                        long currentTimeMillis = System.currentTimeMillis();
                        String videoName = "VIDEO_" + currentTimeMillis + ".mp4";
                        String imageName = "IMG_" + currentTimeMillis + ".jpg";
                        progressBar.setVisibility(View.VISIBLE);
                        spinner.setVisibility(View.INVISIBLE);
                        // The thumbnail is saved alongside the video without a listener
                        new DownloadRequest(new DownloadRequestBuilder(thumbnailUrl, imageDir, imageName)).start((DownloadListener) null);
                        DownloadRequest videoRequest = new DownloadRequest(new DownloadRequestBuilder(videoUrl, videoDir, videoName));
                        // Video progress goes to showDownloadProgress and audio progress to
                        // onDownloadProgress. Both draw the same text, bar and percent in the
                        // current dialog.
                        videoRequest.progressListener = progress -> showDownloadProgress(progress);
                        try {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), "start download video", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignore) {
                        }
                        // The callback gets the fragment and the file's folder and name, which is
                        // what onDownloadFinished's fragment and path parameters take.
                        videoRequest.start(new VideoDownloadCallback(DownloadLinkFragment.this, videoDir, videoName));
                    } else if (downloadDialog != null && downloadDialog.isShowing()) {
                        // Nothing to download, so the progress dialog closes.
                        downloadDialog.dismiss();
                    }
                }

                // This check runs even after the video branch, but a single request code can't
                // match both.
                if (2 == requestCode) {
                    CommonUtilsKt.logStatus("start down audio");
                    String audioDir = StoragePaths.instance.getAudioDir();
                    // The name uses a fresh timestamp, and no cover image is saved for audio.
                    String audioName = "AUDIO_" + System.currentTimeMillis() + ".mp3";
                    progressBar.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.INVISIBLE);
                    DownloadRequest audioRequest = new DownloadRequest(new DownloadRequestBuilder(audioUrl, audioDir, audioName));
                    audioRequest.progressListener = progress -> onDownloadProgress(progress);
                    Toast.makeText(getActivity(), "start download video", Toast.LENGTH_SHORT).show();
                    audioRequest.start(new AudioDownloadCallback(DownloadLinkFragment.this, audioDir, audioName));
                }
            }
        };
        // Resetting all three flags on dismiss lets the next parsed link go through the full ad
        // and options cycle again.
        optionsDialog.dismissListener = () -> {
            parseSucceeded = false;
            optionsPending = false;
            optionsShown = false;
        };
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        // optionsShown is set right after the show call.
        optionsDialog.showWithTag(getChildFragmentManager());
        optionsShown = true;
    }

    public void showDownloadProgress(Progress progress) {
        // Works like onDownloadProgress, but the percentage is kept unnarrowed until display. For
        // example, 3 of 4 bytes gives 75, shown as "75%".
        long percentage = progress.currentBytes * 100 / progress.totalBytes;
        statusText.setText("Downloading...");
        progressBar.setProgress((int) percentage);
        percentText.setText((int) percentage + "%");
        spinner.setVisibility(View.INVISIBLE);
    }

    /**
     * Static and given the fragment explicitly, so a download callback can call it. The dialog is
     * dismissed only while the activity is alive and not finishing and the dialog is showing. The
     * toast and the snackbar need the fragment to be added.
     */
    public static void onDownloadFinished(DownloadLinkFragment fragment, String path) {
        if (!(fragment.getActivity() == null || fragment.getActivity().isFinishing()) && (fragment.downloadDialog != null) && (fragment.downloadDialog.isShowing())) {
            fragment.downloadDialog.dismiss();
        }
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getContext(), "Downloading Completed", Toast.LENGTH_SHORT).show();
        }

        // 保存下载历史记录
        {
            ContextHolder contextHolder = BaseApp.instance.contextHolder;
            // The saved value is the input field's text at finish time, which pasteClipboardLink
            // compares against. commit writes synchronously, before the field is cleared below.
            String finalLink = fragment.linkInput.getText().toString();
            SharedPreferences.Editor editor = contextHolder.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
            editor.putString("LINK", finalLink);
            editor.commit();
        }

        // Clearing the input and the percent text leaves the screen ready for the next link. An
        // ExitEvent then goes out on the default EventBus.
        fragment.linkInput.setText("");
        fragment.percentText.setText("");
        EventBus.getDefault().post(new ExitEvent());
        // The snackbar and the rating screen need the screen; a finish after it closed skips them.
        if (fragment.isAdded()) {
            Snackbar snackbar = Snackbar.make(fragment.rootLayout, "Downloading Completed", Snackbar.LENGTH_INDEFINITE).setAction("VIEW", new DownloadPageOpenListener(fragment));
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();

            RateManager.getInstance();
            FragmentActivity activity = fragment.getActivity();
            RatingActivity.start(activity, "Several Music Download Success", "If You Like, Rate us 5-Star", null);
        }
        // The scan runs even when the fragment is gone, using the application as context, so the
        // saved file is indexed into the media store.
        MediaScannerConnection.scanFile(BaseApp.instance, new String[]{path}, null, null);

    }
}
