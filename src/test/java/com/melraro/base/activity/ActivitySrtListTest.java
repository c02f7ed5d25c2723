/*
 * Robolectric tests of ActivitySrtList, the questionnaire list screen, whose mode comes from
 * intent extras. setUp logs in a doctor, adds a patient, and gives the doctor two templates. open
 * builds the screen for that patient and waits until the list adapter holds the expected rows plus
 * two extra items; row maps a data index to a list position past the header. The tests send a
 * template and follow its look and statistical buttons into survey and cycle lists, list a
 * patient's questionnaires from the Me tab, check the red dot after getUntreated, and check a
 * refresh with no network.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.clickText;
import static com.melraro.base.activity.ScreenTestSupport.row;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.ContactsRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.service.ServiceTaskExecute;
import com.melraro.base.widgets.CustomerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A doctor's questionnaire templates for a patient: send one, see it and its cycles, the red dot; a patient's own list. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySrtListTest {
    private Backend backend;
    private Store.User doctor;
    private Store.User patient;
    private ContactsRoutes.Template jsk;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        Store store = backend.store;
        doctor = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "赵医生"));
        patient = store.addUser("13800000002", "pw", "2").set("realname", "李四");
        // jsk is kept because it is the first row of the doctor's template list in the tests
        // below.
        jsk = ContactsRoutes.of(store).template(doctor.id, "焦虑量表", "3");
        ContactsRoutes.of(store).template(doctor.id, "认知量表", "1");
    }

    private ActivitySrtList open(Intent intent, int rows) throws Exception {
        final ActivitySrtList screen = Robolectric.buildActivity(ActivitySrtList.class,
                intent.putExtra("userId", patient.id).putExtra("userName", "李四")).setup().get();
        final CustomerListView list = (CustomerListView) screen.findViewById(R.id.activity_srt_clv);
        // The adapter count includes two items besides the data rows, so two templates mean
        // waiting for 4; waitFor polls because the list loads asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return screen;
    }

    private View row(ActivitySrtList screen, int position) {
        // position + 1 skips the list's header item, so row 0 is the first data row.
        return ScreenTestSupport.row((CustomerListView) screen.findViewById(R.id.activity_srt_clv), position + 1);
    }

    @Test
    public void aSentTemplateIsListedWithItsCycle() throws Exception {
        ActivitySrtList templates = open(new Intent(), 2);
        clickText(row(templates, 0), str(R.string.srt_send));
        // The send button asks for confirmation; the survey is created only after the dialog is
        // confirmed.
        Sessions.confirm();
        waitFor(() -> ContactsRoutes.of(backend.store).surveys.size() == 1);
        ContactsRoutes.Survey sent = ContactsRoutes.of(backend.store).surveys.get(0);
        assertEquals(patient.id, sent.user);
        assertEquals(jsk.id, sent.templateId);
        waitFor(() -> str(R.string.send_success).equals(Sessions.toast()));

        clickText(row(templates, 0), str(R.string.srt_look));
        Intent look = shadowOf(templates).getNextStartedActivity();
        // The look button reopens ActivitySrtList with activityType 2; open is reused on that
        // intent and expects one survey.
        assertEquals(2, look.getIntExtra("activityType", 0));
        ActivitySrtList surveys = open(look, 1);
        assertNotNull(ScreenTestSupport.find(row(surveys, 0), "未填写"));
        row(surveys, 0).performClick();
        String web = shadowOf(surveys).getNextStartedActivity().getStringExtra("webUrl");
        // Tapping a survey opens a web page whose URL carries the survey's id.
        assertTrue(web.contains("/questions/questionjsk_get.html") && web.contains("survey_id=" + sent.id));

        clickText(row(templates, 0), str(R.string.srt_statistical));
        // The statistical button opens the template's cycle list; its single row opens a page
        // whose URL has period_id set to the sent survey's id.
        ActivitySrtList cycles = open(shadowOf(templates).getNextStartedActivity(), 1);
        assertNotNull(ScreenTestSupport.find(row(cycles, 0), "焦虑量表"));
        row(cycles, 0).performClick();
        assertTrue(shadowOf(cycles).getNextStartedActivity().getStringExtra("webUrl").contains("period_id=" + sent.id));
    }

    @Test
    public void aPatientSeesTheQuestionnairesOfAllHerDoctorsFromTheMeTab() throws Exception {
        Store.User other = backend.store.addUser("13900000003", "pw", "1").set("realname", "钱医生");
        ContactsRoutes.of(backend.store).send(jsk, doctor.id, patient.id);
        // This template belongs to another doctor; the patient's own list must show both, 2 rows
        // plus 2 extra items, 4 in all.
        ContactsRoutes.of(backend.store).send(ContactsRoutes.of(backend.store).template(other.id, "睡眠量表", "2"), other.id, patient.id);
        Sessions.logIn(patient);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent().putExtra("setCurrentTab", 4)).setup().get();
        main.findViewById(R.id.setting_layout_srt).performClick();
        ActivitySrtList mine = Robolectric.buildActivity(ActivitySrtList.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final CustomerListView list = (CustomerListView) mine.findViewById(R.id.activity_srt_clv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertNotNull(ScreenTestSupport.find(row(mine, 0), "焦虑量表"));
        assertNotNull(ScreenTestSupport.find(row(mine, 1), "睡眠量表"));
    }

    @Test
    public void anAnsweredQuestionnaireLightsItsTemplate() throws Exception {
        // Setting state "1" on the sent survey and then running getUntreated must light the red
        // dot on that template's row only; the other template's dot stays GONE.
        ContactsRoutes.of(backend.store).send(jsk, doctor.id, patient.id).state = "1";
        new ServiceTaskExecute(RuntimeEnvironment.getApplication()).getUntreated();
        ActivitySrtList templates = open(new Intent(), 2);
        assertEquals(View.VISIBLE, row(templates, 0).findViewById(R.id.adapter_srt_doctor_red).getVisibility());
        assertEquals(View.GONE, row(templates, 1).findViewById(R.id.adapter_srt_doctor_red).getVisibility());
    }

    @Test
    public void anOfflinePullToRefreshEndsItsIndicator() throws Exception {
        ActivitySrtList templates = open(new Intent(), 2);
        // A null active network puts the screen offline before the refresh.
        shadowOf((ConnectivityManager) templates.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TextView header = (TextView) ScreenTestSupport.find(templates.findViewById(R.id.activity_srt_clv), str(R.string.pull_to_refresh));
        assertTrue(header.isShown());
        // Clicking the header starts a refresh; with no network the refresh must end and the
        // header text return to pull_to_refresh.
        header.performClick();
        assertEquals(str(R.string.pull_to_refresh), header.getText().toString());
    }
}
