/*
 * UI tests for the feedback survey on the social tab, plus QuestionParser. The survey loads for
 * stores near the device. Each list row's drop-down is answered through its list dialog, and a
 * submission is checked against what the test server received. openFeedback places the device and
 * opens the tab, feedback() waits for the list and for every dialog to close, and choose() reads a
 * row's choices before picking one.
 */
package com.fenmetra.Social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;

import com.fenmetra.AppTestBase;
import com.fenmetra.R;
import com.fenmetra.dto.Question;
import com.fenmetra.dto.Survey;
import com.fenmetra.parser.QuestionParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall screen keeps every survey row laid out, since getChildAt reaches only rows that are on
 * screen.
 */
@Config(qualifiers = "h1000dp")
public class FeedbackFragmentTest extends AppTestBase {

	/** Starts the app at a point near the Downtown store and opens the survey. */
	private ListView openFeedback() {
		startApp();
		// The location is set before the survey opens, so its store lookup uses this point.
		at(40.7140, -74.0060);
		tab("SOCIAL");
		return feedback();
	}

	private ListView feedback() {
		click(R.id.btn_feedback);
		ListView list = view(android.R.id.list);
		// Both the loading dialog and any message must be gone, besides the adapter being set.
		waitFor(() -> list.getAdapter() != null && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return list;
	}

	/** Opens the drop-down of a row of the list (0 = location) and picks a choice; gives the choices. */
	private List<String> choose(ListView list, int row, int choice) {
		// Rows are counted among the list's children, so row 0 is the location and rows 1 to 5 are
		// the questions.
		list.getChildAt(row).findViewById(R.id.btn_Amountdrop).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
			choices.add((String) dialog.getListView().getAdapter().getItem(i));
		shadowOf(dialog).clickOnItem(choice);
		settle();
		return choices;
	}

	@Test
	public void fullSurveyIsSubmittedWithAnswersNumberedFromOne() throws Exception {
		ListView list = openFeedback();
		// A "*" marks each required entry, and "Choose" stands where nothing is picked yet.
		assertEquals(Arrays.asList("Back", "Select Location*", "Choose", "How was the service today?*", "Choose",
				"Was your order correct?*", "Choose", "How likely are you to visit again?*", "Choose",
				"Was the store clean?*", "Choose", "How was the food?*", "Choose", "Submit"),
				texts(shown().getView()));
		assertEquals(Arrays.asList("Downtown", "City Hall", "Court Street", "Midtown"), choose(list, 0, 1));
		assertEquals(Arrays.asList("Excellent", "Good", "Fair", "Poor"), choose(list, 1, 0));
		choose(list, 2, 1);
		choose(list, 3, 5);
		choose(list, 4, 0);
		choose(list, 5, 2);
		assertTrue(texts(list).containsAll(Arrays.asList("City Hall", "Excellent", "No", "Never", "Yes", "Cold")));
		type(R.id.et_comments, "Quick and \"friendly\" ");
		type(R.id.et_phone, "2125550142");
		click(R.id.btn_submit);
		waitFor(() -> dialogTexts().contains("Your Feedback form has been submitted successfully"));

		JSONObject sent = server.surveyAnswers().get(0);
		assertEquals("7", sent.getString("surveyID"));
		// The store goes as its id, so City Hall is sent as "1002".
		assertEquals("1002", sent.getString("location"));
		// The trailing space is trimmed, while the inner quotes survive the JSON round trip.
		assertEquals("Quick and \"friendly\"", sent.getString("Comments"));
		assertEquals("2125550142", sent.getString("rewardsNumber"));
		// Answers are numbered from one: choices 0, 1, 5, 0 and 2 become 1, 2, 6, 1 and 3. A6 has
		// no question on this survey and goes as "0".
		String[] expected = { "1", "2", "6", "1", "3", "0" };
		for (int i = 0; i < 6; i++)
			assertEquals(expected[i], sent.getString("A" + (i + 1)));

		// button1 is the alert's positive button, and closing the success alert returns to the
		// social screen.
		click(android.R.id.button1);
		assertTrue(shown() instanceof SocialFragment);
	}

	@Test
	public void missingLocationOrAnswerIsRefused() {
		ListView list = openFeedback();
		choose(list, 1, 0);
		choose(list, 2, 0);
		choose(list, 3, 0);
		choose(list, 4, 0);
		choose(list, 5, 0);
		click(R.id.btn_submit);
		// Every question is answered but no location is chosen, and that alone refuses the form.
		assertEquals(Arrays.asList("Please answer all survey questions", "OK"), dialogTexts());
		click(android.R.id.button1);

		activity.onBackPressed();
		settle();
		list = feedback();
		choose(list, 0, 0);
		choose(list, 1, 0);
		choose(list, 2, 0);
		choose(list, 3, 0);
		click(R.id.btn_submit);
		assertEquals(Arrays.asList("Please answer all survey questions", "OK"), dialogTexts());
		// Neither refused form reached the server.
		assertTrue(server.surveyAnswers().isEmpty());

		// Far from every store: the message shows and the loading closes.
		click(android.R.id.button1);
		activity.onBackPressed();
		settle();
		at(45.0, -74.0);
		click(R.id.btn_feedback);
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains("No stores found."));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void headerAndFooterShowAgainWhenTheKeyboardGoes() {
		ListView list = openFeedback();
		// Both views are found inside the list, where they sit as its header and footer rows.
		View header = list.findViewById(R.id.llfavlocation), footer = list.findViewById(R.id.llfooter);
		View content = activity.findViewById(android.R.id.content);
		view(R.id.et_comments).requestFocus();
		// Bottom padding on the content view shrinks the visible area as a keyboard would.
		// Removing it must bring back the two views hidden meanwhile.
		content.setPadding(0, 0, 0, 300);
		settle();
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
		content.setPadding(0, 0, 0, 0);
		settle();
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void parserNumbersQuestionsByTheirPlace() {
		// The "x" entry is skipped, and ids come from each entry's place in the array. The first
		// question gets 0, and "Q3" at place 2 gets 2.
		Survey survey = QuestionParser.parseQuestionJson("{\"status\":\"1\",\"survey_id\":\"9\",\"surveyDescription\":\"Visit\","
				+ "\"survey\":[{\"Q1\":\"Food?\",\"A1\":\"Hot\",\"A2\":\"Cold\"},\"x\",{\"Q3\":\"Staff?\",\"A1\":\"Kind\"}]}");
		assertEquals("9", survey.getSurveyId());
		assertEquals(2, survey.getQuestionList().size());
		Question first = survey.getQuestionList().get(0), second = survey.getQuestionList().get(1);
		assertEquals("Food?", first.getQuestion());
		assertEquals(0, first.getId());
		assertArrayEquals(new String[] { "Hot", "Cold" }, first.getAnswers());
		assertEquals("Staff?", second.getQuestion());
		assertEquals(2, second.getId());
		assertArrayEquals(new String[] { "Kind" }, second.getAnswers());
		// A survey without questions keeps none of the last one's.
		assertEquals(0, QuestionParser.parseQuestionJson("{\"status\":\"1\",\"survey_id\":\"10\"}").getQuestionList().size());
	}
}
