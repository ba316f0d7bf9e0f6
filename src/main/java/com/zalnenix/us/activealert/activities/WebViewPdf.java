/*
 * Downloads a PDF over https and shows it in a PDFView under a title taken from the launching
 * intent. onCreate reads the urlResourcePathPdf, title and pdfListTitle extras and starts
 * RetrivePDFfromUrl. The task shows a non-cancellable progress dialog, opens the stream on a
 * background thread and hands it to the view in onPostExecute. The task object is also the view's
 * page-change, load, error and render listener and its scroll handle, so loadComplete or onError
 * closes the dialog and each page change updates the activity title.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.utils.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class WebViewPdf extends Activity {
    PDFView pdfView;
    ImageView loading_icon;
    Activity mActivity;
    RelativeLayout loadingPanel;
    Button backBtn;
    ConnectionDetector cd;
    String urlDocumentPath;
    TextView titleTxt;
    /**
     * Same value as pdfListTitle; used as the prefix of the activity title.
     */
    String pdfFileName;

    String title;
    String pdfListTitle;
    ProgressDialog pDialog;
    /**
     * Zero-based index of the current page, updated by onPageChanged.
     */
    Integer pageNumber = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_pdf);
        mActivity = this;
        cd = new ConnectionDetector(this);
        pdfView = findViewById(R.id.idPDFView);
        backBtn = findViewById(R.id.back_btn);
        titleTxt = findViewById(R.id.title);
        loadingPanel = findViewById(R.id.loadingPanel);
        loading_icon = findViewById(R.id.loading_icon);
        // The spinning icon runs until onPostExecute hides it along with loadingPanel.
        loading_icon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.rotate360));
        Bundle extras = getIntent().getExtras();
        // Without extras, the URL and both titles stay null.
        if (extras != null) {
            urlDocumentPath = extras.getString("urlResourcePathPdf");
            title = extras.getString("title");
            pdfListTitle = extras.getString("pdfListTitle");
            pdfFileName = pdfListTitle;
        }
        pDialog = new ProgressDialog(this);
        String pdfUrl = urlDocumentPath;
        Log.i("pdfModels", "pdfurl==" + pdfUrl);
        new RetrivePDFfromUrl().execute(pdfUrl);
        titleTxt.setText(pdfListTitle);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // create an async task class for loading pdf file from URL.
    class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> implements OnPageChangeListener, OnLoadCompleteListener, ScrollHandle, OnPageErrorListener, OnErrorListener, OnRenderListener {
        @Override
        protected InputStream doInBackground(String... strings) {
            // we are using inputstream
            // to get the PDF using url connection.
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                Log.i("RetrivePDFfromUrl", "url" + url);
                // The URL must use https. Any other scheme makes this cast throw
                // ClassCastException, which is caught like an IOException.
                HttpURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Only a 200 response yields a stream; any other code returns null without logging
                // an error.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // if response code = 200 ok.
                    // input stream = url connection input stream.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException | ClassCastException e) {
                Log.i("RetrivePDFfromUrl", "RetrivePDFfromUrl" + e.getMessage());
                e.printStackTrace();
                return null;
            }

            // returning our input stream.
            return inputStream;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setTitle("PDF");
            pDialog.setMessage("Loading...");
            // The dialog cannot be cancelled by the user. loadComplete or onError dismisses it.
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // after the execution of our async
            // task we are loading our pdf in our pdf view.
            loading_icon.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.GONE);

            // Each builder setter stores its value, so the later enableAnnotationRendering(false)
            // is the setting load uses.
            pdfView.fromStream(inputStream).onPageChange(this).enableAnnotationRendering(true)
                    .onLoad(this).scrollHandle(this).onPageError(this).onError(this).onPageError(this)
                    .enableAnnotationRendering(false).enableAntialiasing(true).onRender(this).load();


        }

        @Override
        public void onPageChanged(int page, int pageCount) {
            pageNumber = page;
            setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
        }

        @Override
        public void loadComplete(int nbPages) {
            Log.i("loadComplete", "loadComplete");
            pDialog.dismiss();
        }

        @Override
        public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {

        }

        @Override
        public void setupLayout(PDFView pdfView) {

        }

        @Override
        public void destroyLayout() {

        }

        @Override
        public void setScroll(float progress) {

        }

        @Override
        public void show() {

        }

        @Override
        public void hideDelayed() {

        }

        @Override
        public void setPageNum(int pageNum) {

        }

        @Override
        public boolean shown() {
            return false;
        }

        @Override
        public void hide() {

        }

        @Override
        public void onPageError(int page, Throwable t) {

        }

        @Override
        public void onError(Throwable t) {
            pDialog.dismiss();
            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_LONG).show();

        }


    }
}
