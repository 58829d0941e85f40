/*
 * Drives the order review screen and its view model in Robolectric against the backend that
 * BackendRule provides. Each test signs in and places a one-item order that setUp marks closed and
 * paid. It then opens the review from the order's screen, or from the intent GalleryHelper builds,
 * or asks the view model directly. On the wire the comment travels as code, the overall stars as
 * points, and the per-question stars as discounts keyed by question id; tests read that JSON back
 * from the backend's reviews map. Loading and sending finish asynchronously, so helpers poll the
 * views and the HTTP dispatcher, and a screen is inspected only once both backend questions are
 * shown.
 */
package com.mirotra.customer.core.order.activities;

import static com.mirotra.customer.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.SavedStateHandle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.errors.OrderNotFoundException;
import com.mirotra.customer.core.order.model.OrderReviewViewModel;
import com.mirotra.customer.core.order.network.dtos.OrderDiscount;
import com.mirotra.customer.core.order.network.dtos.OrderItem;
import com.mirotra.customer.core.order.network.dtos.OrderPricing;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Rating a closed order: stars, a comment and a rating per question, sent to the store and shown again. */
@RunWith(RobolectricTestRunner.class)
public class OrderReviewTest {
    @Rule
    public final BackendRule server = new BackendRule();

    private Backend.Account account;
    private JsonObject order;
    private String orderId;

    @Before
    public void setUp() {
        // The tests edit the order object returned here and expect the app to see those edits,
        // such as the status change or the removal from account.orders.
        account = server.signIn("ann@example.com");
        String storeId = server.backend.state.addStore("Corner Pizza", "EUR", "m1", "Margherita", "7.50").get("id").getAsString();
        order = server.backend.state.placeOrder(account, storeId, "m1", 1);
        // Closed and paid is the state in which the order screen offers a review and the backend
        // accepts one.
        order.addProperty("status", "CLOSED");
        order.addProperty("paymentStatus", "PAID");
        orderId = order.get("id").getAsString();
    }

    @Test
    public void aReviewLeftFromThePlacedOrderReachesTheStore() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GalleryHelper.openOrder(main, orderId, order.get("storeId").getAsString(), null);
        // Opening the order from the main screen starts the order screen, which is captured and
        // built here, as the app would build it.
        OrderActivity orderScreen = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView leaveReview = orderScreen.findViewById(R.id.payButton);
        // The pay button's text is filled in only after the order has loaded, so the test waits
        // for both visibility and the exact text.
        await(() -> leaveReview.isShown() && "Leave a review".contentEquals(leaveReview.getText()));
        leaveReview.performClick();
        // The click starts the review as a new activity, and open() checks that the intent targets
        // it.
        OrderReviewActivity screen = open(shadowOf(orderScreen).getNextStartedActivity());

        assertEquals(Arrays.asList("How did it taste?", "Was it ready on time?"), questionTitles(screen));
        ((RatingBar) screen.findViewById(R.id.order_review_rating)).setRating(4);
        ((EditText) screen.findViewById(R.id.order_comment)).setText("Hot and quick");
        // Question rows follow the title order above, so row 0 answers taste and row 1 speed,
        // which is also the discounts order below.
        questionStars(screen, 0).setRating(5);
        questionStars(screen, 1).setRating(3);
        screen.findViewById(R.id.send_order_review).performClick();

        // Sending is asynchronous, and the screen finishes with RESULT_OK only once the backend
        // has taken the review.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Worked mapping: the comment becomes code, the 4 overall stars become points, and the
        // per-question 5 and 3 become discount amounts under the ids taste and speed.
        assertEquals(JsonParser.parseString("{\"code\": \"Hot and quick\", \"points\": 4, \"discounts\": [{\"id\": \"taste\","
                + " \"amount\": 5}, {\"id\": \"speed\", \"amount\": 3}]}"), server.backend.state.reviews.get(orderId));
    }

    @Test
    public void reopeningTheReviewShowsTheAnswersGiven() {
        // The review is sent through the app's own repository rather than the screen, so the
        // screen opened afterwards has to show what the backend holds.
        OrderPricing sent = new OrderPricing();
        sent.orderId = orderId;
        sent.comment = "A bit cold";
        sent.rating = 2;
        sent.answers = Collections.singletonList(answer("speed", 1));
        BackendRule.await(Application.getInstance().getOrderRepository().sendReview(sent));

        // false opens the review read-only.
        OrderReviewActivity screen = open(reviewIntent(false));

        assertEquals(2, (int) ((RatingBar) screen.findViewById(R.id.order_review_rating)).getRating());
        EditText comment = screen.findViewById(R.id.order_comment);
        assertEquals("A bit cold", comment.getText().toString());
        // Only speed was answered, so taste shows zero stars and speed one.
        assertEquals(0, (int) questionStars(screen, 0).getRating());
        assertEquals(1, (int) questionStars(screen, 1).getRating());
        // In read-only mode the comment is disabled, the question stars are indicators only, and
        // the send block is hidden.
        assertFalse(comment.isEnabled());
        assertTrue(questionStars(screen, 1).isIndicator());
        assertFalse(screen.findViewById(R.id.send_order_review_block).isShown());
    }

    @Test
    public void sendingWithoutStarsIsStoppedWithAMessage() {
        // The overall rating stays at zero and only a comment is given.
        OrderReviewActivity screen = open(reviewIntent(true));
        ((EditText) screen.findViewById(R.id.order_comment)).setText("Fine");

        screen.findViewById(R.id.send_order_review).performClick();

        assertEquals("Please rate the order with at least one star", dialogText());
        // The check is made on the device: no SendReview request reaches the backend and the
        // screen stays open.
        assertFalse(server.backend.requests.stream().anyMatch(request -> request.path.endsWith("SendReview")));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aReviewTheStoreRefusesShowsItsAnswer() {
        OrderReviewActivity screen = open(reviewIntent(true));
        // The status is changed after the screen has loaded, so only the send meets the refusal.
        order.addProperty("status", "NEW");

        ((RatingBar) screen.findViewById(R.id.order_review_rating)).setRating(5);
        screen.findViewById(R.id.send_order_review).performClick();

        // The refusal comes back after a network round trip, so the dialog is awaited before its
        // text is read.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Only a closed order can be reviewed", dialogText());
        // The send button stays shown, the screen stays open and nothing is stored, so the
        // customer can send again.
        assertTrue(screen.findViewById(R.id.send_order_review).isShown());
        assertFalse(screen.isFinishing());
        assertTrue(server.backend.state.reviews.isEmpty());
    }

    @Test
    public void anOrderThatCannotBeLoadedShowsTheErrorAndCanBeTriedAgain() {
        // With no orders on the account the load fails. The activity is built directly because
        // open() would wait for questions that never arrive.
        account.orders.clear();
        Intent intent = reviewIntent(true);
        OrderReviewActivity screen = Robolectric.buildActivity(OrderReviewActivity.class, intent).setup().get();
        await(() -> screen.findViewById(R.id.error_ui).isShown());
        assertEquals("No order " + orderId, ((TextView) screen.findViewById(R.id.error_label)).getText().toString());

        // After the order is restored, try again must load the questions on the same screen.
        account.orders.add(order);
        screen.findViewById(R.id.try_again_button).performClick();

        await(() -> questionTitles(screen).size() == 2);
    }

    @Test
    public void leavingWhileTheQuestionsLoadOrTheReviewIsSentLeavesQuietly() {
        // Each latch holds one backend handler until the screen that made the request has been
        // destroyed.
        CountDownLatch questions = new CountDownLatch(1);
        CountDownLatch sent = new CountDownLatch(1);
        server.backend.on("GET", "Orders/GetReviewQuestions", request -> {
            questions.await();
            return Backend.reply("body", Collections.singletonMap("items", Collections.emptyList()));
        });
        server.backend.on("POST", "Orders/SendReview", request -> {
            sent.await();
            return Backend.data(Collections.emptyMap());
        });
        List<Throwable> crashes = new ArrayList<>();
        // Anything thrown uncaught on this thread is collected, and the test ends by expecting
        // none.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crashes.add(error));

        ActivityController<OrderReviewActivity> loading = Robolectric.buildActivity(OrderReviewActivity.class, reviewIntent(true)).setup();
        await(() -> server.backend.requests.stream().anyMatch(request -> request.path.endsWith("GetReviewQuestions")));
        // The screen is destroyed while the questions reply is still held, and the reply is
        // released only afterwards.
        loading.pause().stop().destroy();
        questions.countDown();
        // settle delivers the late reply to the destroyed screen.
        settle();
        // The questions handler now answers at once with an empty list, so this second screen can
        // reach its send button.
        ActivityController<OrderReviewActivity> sending = Robolectric.buildActivity(OrderReviewActivity.class, reviewIntent(true)).setup();
        await(() -> sending.get().findViewById(R.id.send_order_review).isShown());
        ((RatingBar) sending.get().findViewById(R.id.order_review_rating)).setRating(4);
        sending.get().findViewById(R.id.send_order_review).performClick();
        await(() -> server.backend.requests.stream().anyMatch(request -> request.path.endsWith("SendReview")));
        // This screen is destroyed while the send is held, and the reply is then released in the
        // same way.
        sending.pause().stop().destroy();
        sent.countDown();
        settle();
        // The handler is cleared so it does not outlive this test.
        Thread.currentThread().setUncaughtExceptionHandler(null);

        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void existingAnswersAreMergedIntoTheQuestionsById() {
        // The stored review answers taste twice and also gives an answer for an id that no
        // question has.
        server.backend.state.reviews.put(orderId, JsonParser.parseString("{\"code\": \"\", \"points\": 3, \"discounts\": ["
                + "{\"id\": \"taste\", \"amount\": 2}, {\"id\": \"taste\", \"amount\": 4}, {\"id\": \"gone\", \"amount\": 5}]}").getAsJsonObject());

        // The view model is asked directly, with no screen involved.
        List<OrderItem> questions = BackendRule.await(model(orderId).loadReview(false));

        assertEquals("taste", questions.get(0).id);
        // Of the two taste answers the later one, 4, is kept. The answer for gone matches no
        // question and is dropped, and speed, unanswered, keeps a null rating.
        assertEquals(4, (int) questions.get(0).rating);
        assertNull(questions.get(1).rating);
    }

    @Test
    public void aReviewWithoutAnOrderIdFailsWithoutAsking() {
        int before = server.backend.requests.size();

        // An empty order id fails with OrderNotFoundException before any request is made, which
        // the unchanged request count shows.
        Throwable error = BackendRule.awaitError(model("").loadReview(false));

        assertTrue(error instanceof OrderNotFoundException);
        assertEquals(before, server.backend.requests.size());
    }

    private static OrderReviewViewModel model(String orderId) {
        // The view model is built outside any screen, with the order id under the order_id key of
        // its saved state.
        return new OrderReviewViewModel(RuntimeEnvironment.getApplication(), new SavedStateHandle(Collections.singletonMap("order_id", orderId)));
    }

    private static OrderDiscount answer(String questionId, int rating) {
        // An answer in the form the repository sends: a question id and its star count.
        OrderDiscount answer = new OrderDiscount();
        answer.questionId = questionId;
        answer.rating = rating;
        return answer;
    }

    /** The review's intent as the app builds it (GalleryHelper.openOrderReview). */
    private Intent reviewIntent(boolean editable) {
        // The intent is captured rather than run, so each test decides how to build the activity
        // from it.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GalleryHelper.openOrderReview(main, orderId, editable);
        return shadowOf(main).getNextStartedActivity();
    }

    private static OrderReviewActivity open(Intent intent) {
        assertEquals(OrderReviewActivity.class.getName(), intent.getComponent().getClassName());
        OrderReviewActivity screen = Robolectric.buildActivity(OrderReviewActivity.class, intent).setup().get();
        // Every screen handed back must already show the backend's two questions; tests that
        // expect a load failure build their activity themselves.
        await(() -> questionTitles(screen).size() == 2);
        return screen;
    }

    private static ViewGroup questions(Activity screen) {
        return screen.findViewById(R.id.order_review_question_container);
    }

    private static List<String> questionTitles(Activity screen) {
        String[] titles = new String[questions(screen).getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) questions(screen).getChildAt(i).findViewById(R.id.title)).getText().toString();
        }
        // A hidden container counts as no questions, so awaits on size() keep polling until the
        // list is both filled and visible.
        return questions(screen).isShown() ? Arrays.asList(titles) : Collections.emptyList();
    }

    private static RatingBar questionStars(Activity screen, int index) {
        // Each question row has its own rating bar under the same id as the overall one, so this
        // lookup stays inside the row. Lookups on the whole screen are used for the overall stars.
        return questions(screen).getChildAt(index).findViewById(R.id.order_review_rating);
    }

    /** Waits for the calls under way, then runs what their answers posted. */
    private static void settle() {
        // A zero running-call count means every HTTP reply has been handed over; idling then runs
        // the callbacks those replies posted to the main thread.
        await(() -> Application.getComponent().getNetworkClient().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        // Idling first makes sure a dialog posted to the main looper is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

}
