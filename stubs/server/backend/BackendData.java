// Stand-in for the app's backend server, its data: the in-memory state behind BackendServer,
// seeded from stubs/backend-seed.json. Tests read these public fields to see what a job did.
package backend;

import com.google.gson.Gson;
import com.zalnenix.us.activealert.api.alert.CurrentAlertModel;
import com.zalnenix.us.activealert.api.alert.MapBoundsModel;
import com.zalnenix.us.activealert.api.group.AwsModel;
import com.zalnenix.us.activealert.api.group.CircularRegion;
import com.zalnenix.us.activealert.api.group.DocumentModel;
import com.zalnenix.us.activealert.api.group.FloorModel;
import com.zalnenix.us.activealert.api.group.PointModel;
import com.zalnenix.us.activealert.api.group.PolygonModel;
import com.zalnenix.us.activealert.api.group.ReunificationPlanModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.api.video.RessourceCenterModel;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendData {

    public static class User {
        public String email, password, firstName, lastName, phone;
        public PermissionsModel permissions;
        public List<Membership> memberships = new ArrayList<>();
        /** Site id -> the user's own "notifications off" setting for that site. */
        public Map<String, Boolean> notificationsOff = new HashMap<>();
    }

    /** A user's place in an organisation, under one group profile; its id is what leaveGroup takes. */
    public static class Membership {
        public String id, organisation, profile;
    }

    public static class Profile {
        public String _id, profileName, accessCode;
    }

    public static class Organisation {
        public String _id, name;
        public List<Profile> profiles = new ArrayList<>();
        public List<Site> sites = new ArrayList<>();
    }

    public static class Site {
        public String _id, name, organisation;
        public PolygonModel polygon;
        public CircularRegion circularRegion;
        public MapBoundsModel mapBounds;
        public ArrayList<String> blueSubtype, yellowSubtype;
        public ArrayList<FloorModel> floors = new ArrayList<>();
        public ArrayList<DocumentModel> documents = new ArrayList<>();
        public ArrayList<ReunificationPlanModel> reunificationPlans = new ArrayList<>();
        public String currentStatus = "showDefaultView";
        public Alert currentAlert;
        public ReunificationPlanModel reunificationPlan;
    }

    public static class Alert {
        public final CurrentAlertModel model = new CurrentAlertModel();
        public String site;
        public User sender;
        public boolean stopped;
        public final List<Media> media = new ArrayList<>();
    }

    public record Media(String type, String url, String thumbnailUrl) {}

    public record Device(String email, String deviceToken, String uniqueMobileId, String platform, String type, String appVersion) {}

    public record MobileLocation(String email, String uniqueMobileId, String idLocation, String type) {}

    public record Message(String sender, List<String> groupList, String messageText, List<String> recipients) {}

    public record Report(String sender, String idOrganization, String category, String who, String what, String where, String when, String why) {}

    // Seeded
    public AwsModel appKeys;
    public String androidLink;
    /** App version -> store-update case; any other version is "NORMAL". */
    public Map<String, String> androidCases;
    public PermissionsModel defaultPermissions;
    public List<Organisation> organisations;
    /** Email -> user. */
    public Map<String, User> users;
    public RessourceCenterModel resourceCenter;

    // Built by the requests
    /** Session id -> user. */
    public Map<String, User> sessions = new HashMap<>();
    /** Email -> password reset token. */
    public Map<String, String> resets = new HashMap<>();
    /** Alert id -> alert, stopped ones included. */
    public Map<String, Alert> alerts = new LinkedHashMap<>();
    /** Unique mobile id -> device. */
    public Map<String, Device> devices = new LinkedHashMap<>();
    public List<MobileLocation> mobileLocations = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    /** Path under /files/ -> bytes of a PDF made for a seeded document, or of an uploaded photo, video or thumbnail. */
    public Map<String, byte[]> uploads = new HashMap<>();

    private String filesBase;
    private int lastId;

    static BackendData load(String filesBase) throws IOException {
        String seed = Files.readString(Path.of("stubs/backend-seed.json")).replace("{files}", filesBase);
        BackendData data = new Gson().fromJson(seed, BackendData.class);
        data.filesBase = filesBase;
        data.users.forEach((email, user) -> {
            user.email = email;
            user.memberships.forEach(m -> m.id = data.newId("member"));
        });
        data.organisations.forEach(o -> o.sites.forEach(s -> s.organisation = o._id));
        return data;
    }

    String newId(String kind) {
        return kind + "-" + ++lastId;
    }

    public Organisation organisation(String id) {
        return organisations.stream().filter(o -> o._id.equals(id)).findFirst().orElse(null);
    }

    public Site site(String id) {
        return organisations.stream().flatMap(o -> o.sites.stream()).filter(s -> s._id.equals(id)).findFirst().orElse(null);
    }

    /** Adds a round site with one floor to an organisation, as the server's admins would. */
    public Site addSite(String organisationId, String name, double latitude, double longitude, float radius) {
        Site site = new Site();
        site._id = newId("site");
        site.name = name;
        site.organisation = organisationId;
        site.circularRegion = new CircularRegion();
        site.circularRegion.setCenter(new PointModel(latitude, longitude));
        site.circularRegion.setRadius(radius);
        site.circularRegion.setUnit(1);
        site.mapBounds = new MapBoundsModel();
        site.mapBounds.setNortheast(new PointModel(latitude + 0.002, longitude + 0.002));
        site.mapBounds.setSouthwest(new PointModel(latitude - 0.002, longitude - 0.002));
        FloorModel floor = new FloorModel();
        floor.setId(newId("floor"));
        floor.setName("Ground floor");
        floor.setUrlPicturePath(filesBase + "/" + site._id + "-ground.png");
        floor.setUrlPictureThumbmailPath(filesBase + "/" + site._id + "-ground-thumb.png");
        site.floors.add(floor);
        organisation(organisationId).sites.add(site);
        return site;
    }

    /**
     * The link the reset email carries: the host the app's ResetPasswordActivity VIEW filter names (the
     * production host), with the reset token and the email.
     */
    public String resetLink(String email) {
        return "https://api.backend.example/user/resetPassword?token=" + URLEncoder.encode(resets.get(email), UTF_8)
                + "&email=" + URLEncoder.encode(email, UTF_8);
    }

    /** Forgets a session, as the server does when one expires. */
    public void expireSession(String idSession) {
        sessions.remove(idSession);
    }
}
