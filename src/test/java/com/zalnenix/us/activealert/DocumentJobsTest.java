/*
 * Exercises the resource centre, the all-videos grid, the site-information list with each site's
 * documents, and the PDF screen, using users of organisations that the tests expect the backend
 * data to hold. A test opens a drawer item through Host, reads the current fragment's view, checks
 * rows, empty states and visibilities, then taps through to the next activity with Host.follow.
 * opensThePdf and theDocumentShowsTheErrorAndStopsLoading share the final steps: the success path
 * ends with a three-page PDF under its title, and the failure path ends with a toast, a closed
 * loading dialog and zero pages. Tests that change shared backend data either restore it or add a
 * fresh organisation of their own.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;
import com.zalnenix.us.activealert.activities.DocList;
import com.zalnenix.us.activealert.activities.GridVideoActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.WebViewPdf;
import com.zalnenix.us.activealert.api.group.DocumentModel;
import com.zalnenix.us.activealert.api.video.PdfModel;
import com.zalnenix.us.activealert.api.video.VideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendData;

/** Resource centre, all videos, site information and its documents, the PDF screen. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    private BackendData data;

    @Before
    public void setUp() {
        data = Host.server().data;
    }

    @Test
    public void resourceCentreListsThePdfsAndVideosAndOpensThem() {
        // Host.current(main) gives the fragment that the drawer item opened; its view holds every
        // widget checked below.
        HtsNavigationActivity main = Host.openFromDrawer(Host.newUser("org-lincoln"), R.id.nav_ressource_center);
        View screen = Host.current(main).getView();

        RecyclerView pdfs = screen.findViewById(R.id.recycleViewPdf);
        // Two PDF rows; child 1 is the second one listed.
        assertEquals(2, pdfs.getChildCount());
        assertEquals("First aid basics", text(pdfs.getChildAt(1), R.id.pdf_title));
        assertEquals("Until help arrives", text(pdfs.getChildAt(1), R.id.pdf_subtitle));
        ViewPager slider = screen.findViewById(R.id.pager);
        assertEquals(2, slider.getAdapter().getCount());
        // A positive width shows that the page indicator was laid out, not merely inflated.
        assertTrue(screen.findViewById(R.id.indicator).getWidth() > 0);
        View page = slider.getChildAt(slider.getChildCount() - 1); // the first page (pages are added at index 0)
        assertEquals("Active threat response", text(page, R.id.title));
        assertEquals("Run, hide, fight", text(page, R.id.sub_title));
        ImageView thumbnail = page.findViewById(R.id.icon_image_event);
        // The thumbnail loads asynchronously, so the test waits for a drawable before the tap
        // below.
        Host.await("the thumbnail", () -> thumbnail.getDrawable() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.txt_no_document).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_no_video).getVisibility());
        Host.screenshot(main, "resource-centre");

        opensThePdf(pdfs.getChildAt(0), "Active threat guide");
        // Once the PDF has loaded, the loading dialog shown on the way is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        thumbnail.performClick();
        Intent video = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(data.resourceCenter.getVideos().get(0).getUrlResourcePath(), video.getDataString());
        assertEquals("video/*", video.getType());

        // Advancing the main looper's clock by six seconds triggers one automatic page turn; a
        // second advance wraps from page 1 back to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, slider.getCurrentItem()); // the slider pages by itself
        Host.screenshot(main, "resource-centre-slid");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, slider.getCurrentItem()); // and wraps after its two videos

        screen.findViewById(R.id.view_all).performClick();
        GridVideoActivity all = Host.follow(GridVideoActivity.class);
        Host.settle();
        GridView grid = all.findViewById(R.id.gv_video);
        // The grid shows both videos, and each cell has three description lines: title, subtitle
        // and a third line.
        assertEquals(2, grid.getChildCount());
        assertEquals("Stop the bleed", text(grid.getChildAt(1), R.id.description1));
        assertEquals("Bleeding control", text(grid.getChildAt(1), R.id.description2));
        assertEquals("Riverside Medical Center", text(grid.getChildAt(1), R.id.description3));
        Host.screenshot(all, "all-videos");
    }

    @Test
    public void resourceCentreWithNoPdfsAndNoVideosShowsBothEmptyMessages() {
        // The lists are copied before they are cleared, so the finally block can put the same
        // items back and tests that read data.resourceCenter afterwards still see the two PDFs and
        // two videos.
        List<PdfModel> pdfs = new ArrayList<>(data.resourceCenter.getPdfs());
        List<VideoModel> videos = new ArrayList<>(data.resourceCenter.getVideos());
        data.resourceCenter.getPdfs().clear();
        data.resourceCenter.getVideos().clear();
        try {
            HtsNavigationActivity main = Host.openFromDrawer(Host.newUser("org-lincoln"), R.id.nav_ressource_center);
            View screen = Host.current(main).getView();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_document).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ic_no_pdf).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_video).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ic_no_video).getVisibility());
            // With no videos, "view all" is INVISIBLE rather than GONE, and the loading panel is
            // gone once the empty result is in.
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.view_all).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.loadingPanel).getVisibility());
        } finally {
            data.resourceCenter.getPdfs().addAll(pdfs);
            data.resourceCenter.getVideos().addAll(videos);
        }
    }

    @Test
    public void siteInformationOpensADocumentOfASiteInThePdfScreen() {
        HtsNavigationActivity main = Host.openFromDrawer(Host.newUser("org-lincoln"), R.id.nav_location_info);
        RecyclerView sites = Host.current(main).getView().findViewById(R.id.site_list);
        assertEquals(2, sites.getChildCount());
        assertEquals("Main Building", text(sites.getChildAt(0), R.id.locations_name));
        assertEquals("Lincoln High School", text(sites.getChildAt(0), R.id.organization_name));

        // Tapping the row's sites view opens DocList for that site, titled with the site's name.
        sites.getChildAt(0).findViewById(R.id.sites).performClick();
        DocList documents = Host.follow(DocList.class);
        Host.settle();
        assertEquals("Main Building", text(documents.getWindow().getDecorView(), R.id.locaion_name));
        assertEquals(View.GONE, documents.findViewById(R.id.no_doc).getVisibility());
        RecyclerView list = documents.findViewById(R.id.recycleViewPdf);
        assertEquals(2, list.getChildCount());
        assertEquals("Evacuation map", text(list.getChildAt(1), R.id.pdf_title));
        Host.screenshot(documents, "site-documents");

        opensThePdf(list.getChildAt(1), "Evacuation map");
    }

    @Test
    public void aSiteWithNoDocumentsShowsTheNoDocumentState() {
        HtsNavigationActivity main = Host.openFromDrawer(Host.newUser("org-oakwood"), R.id.nav_location_info);
        RecyclerView sites = Host.current(main).getView().findViewById(R.id.site_list);
        // Here the first site row itself is tapped, not its sites view.
        sites.getChildAt(0).performClick();
        DocList documents = Host.follow(DocList.class);
        Host.settle();
        assertEquals(View.VISIBLE, documents.findViewById(R.id.no_doc).getVisibility());
        assertEquals(0, ((RecyclerView) documents.findViewById(R.id.recycleViewPdf)).getChildCount());
        Host.screenshot(documents, "site-no-documents");
    }

    @Test
    public void aDocumentThatCannotBeFetchedShowsTheErrorAndStopsLoading() {
        // The two failure tests differ only in the link's scheme and the file it names on the file
        // server.
        theDocumentShowsTheErrorAndStopsLoading(organisationWithADocument("https", "board-minutes.pdf"));
    }

    @Test
    public void aDocumentLinkOverPlainHttpShowsTheErrorAndStopsLoading() {
        theDocumentShowsTheErrorAndStopsLoading(organisationWithADocument("http", "lincoln-evacuation-map.pdf"));
    }

    // --- helpers

    private static void theDocumentShowsTheErrorAndStopsLoading(String organisation) {
        HtsNavigationActivity main = Host.openFromDrawer(Host.newUser(organisation), R.id.nav_location_info);
        RecyclerView sites = Host.current(main).getView().findViewById(R.id.site_list);
        sites.getChildAt(0).findViewById(R.id.sites).performClick();
        DocList documents = Host.follow(DocList.class);
        Host.settle();
        ((RecyclerView) documents.findViewById(R.id.recycleViewPdf)).getChildAt(0).findViewById(R.id.img).performClick();
        WebViewPdf pdf = Host.follow(WebViewPdf.class);
        // Taken right after WebViewPdf starts, the latest dialog is the loading one, which must be
        // closed once the error toast shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        Host.await("the error", () -> "No PDF document to read".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, pdf.findViewById(R.id.loadingPanel).getVisibility());
        // No page was loaded from the failed link.
        assertEquals(0, ((PDFView) pdf.findViewById(R.id.idPDFView)).getPageCount());
    }

    /** A new organisation with one site whose one document is the file server's FILE, linked with SCHEME. */
    private String organisationWithADocument(String scheme, String file) {
        BackendData.Organisation organisation = new BackendData.Organisation();
        // nanoTime gives each call its own organisation id, so the two failure tests never share
        // an organisation.
        organisation._id = "org-" + System.nanoTime();
        organisation.name = "Maple Library";
        BackendData.Profile profile = new BackendData.Profile();
        profile._id = organisation._id + "-staff";
        profile.profileName = "Staff";
        profile.accessCode = "000000";
        organisation.profiles.add(profile);
        data.organisations.add(organisation);
        BackendData.Site site = data.addSite(organisation._id, "Reading room", 39.7600, -89.7000, 80);
        // The first floor's picture URL serves as a known address on the file server, and the
        // document link is built from it.
        String picture = site.floors.get(0).getUrlPicturePath();
        site.documents.add(new DocumentModel("Board minutes", scheme + picture.substring(picture.indexOf(':'), picture.lastIndexOf('/')) + "/" + file));
        return organisation._id;
    }

    /** Taps the document's row: the PDF screen shows its three pages under its title. */
    private static void opensThePdf(View row, String title) {
        row.findViewById(R.id.singleRow).performClick();
        WebViewPdf pdf = Host.follow(WebViewPdf.class);
        PDFView pdfView = pdf.findViewById(R.id.idPDFView);
        Host.await("the PDF", () -> pdfView.getPageCount() > 0);
        // Every document opened along the success path is expected to have exactly three pages.
        assertEquals(3, pdfView.getPageCount());
        assertEquals(title, text(pdf.getWindow().getDecorView(), R.id.title));
    }

    private static String text(View parent, int id) {
        // Assumes the view with the given id is a TextView; any other type fails with a
        // ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
