// Stand-in (part of Backend): order reviews. Each store's review questions (State.reviewQuestions, else a default
// pair) and each order's review (State.reviews): the owner of a closed order sends 1-5 stars, a comment and 1-5
// stars per question of the store (unrated ones left out); the order's details bring it back (OrderEndpoints).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ReviewEndpoints implements Backend.Area {
    private static final String DEFAULT_QUESTIONS = "[{\"id\": \"taste\", \"title\": \"How did it taste?\"},"
            + " {\"id\": \"speed\", \"title\": \"Was it ready on time?\"}]";

    @Override
    public void register(Backend backend) {
        backend.on("GET", "Orders/GetReviewQuestions", request -> {
            JsonObject order = OrderEndpoints.find(request.account(), request.require("orderId"));
            if (version(order) != Integer.parseInt(request.require("version"))) {
                throw new Backend.ApiError(409, Backend.INVALID_REQUEST, "The order has changed: load it again");
            }
            JsonObject body = new JsonObject();
            body.add("items", questions(backend.state, order));
            return Backend.reply("body", body);
        });
        backend.on("POST", "Orders/SendReview", request -> {
            JsonObject review = request.json();
            JsonObject order = OrderEndpoints.find(request.account(), review.get("orderId").getAsString());
            if (!"CLOSED".equals(order.get("status").getAsString())) {
                throw new Backend.ApiError(400, Backend.INVALID_ORDER_STATUS, "Only a closed order can be reviewed");
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("code", review.has("comment") ? review.get("comment").getAsString() : "");
            stored.addProperty("points", stars(review.get("rating"), "the order"));
            JsonArray questions = questions(backend.state, order);
            JsonArray ratings = new JsonArray();
            for (JsonElement answer : review.has("answers") ? review.getAsJsonArray("answers") : new JsonArray()) {
                String questionId = answer.getAsJsonObject().get("questionId").getAsString();
                JsonElement rating = answer.getAsJsonObject().get("rating");
                Backend.findById(questions, questionId);
                if (rating != null && !rating.isJsonNull() && rating.getAsInt() != 0) {
                    JsonObject given = new JsonObject();
                    given.addProperty("id", questionId);
                    given.addProperty("amount", stars(rating, questionId));
                    ratings.add(given);
                }
            }
            stored.add("discounts", ratings);
            backend.state.reviews.put(order.get("id").getAsString(), stored);
            order.addProperty("version", version(order) + 1);
            return Backend.data(stored);
        });
    }

    /** The order's version: 1, then one more each time its review is sent. */
    static int version(JsonObject order) {
        return order.has("version") ? order.get("version").getAsInt() : 1;
    }

    private static JsonArray questions(Backend.State state, JsonObject order) {
        JsonArray questions = state.reviewQuestions.get(order.get("storeId").getAsString());
        return questions != null ? questions : JsonParser.parseString(DEFAULT_QUESTIONS).getAsJsonArray();
    }

    private static int stars(JsonElement rating, String what) {
        int stars = rating == null || rating.isJsonNull() ? 0 : rating.getAsInt();
        if (stars < 1 || stars > 5) {
            throw new Backend.ApiError(400, Backend.INVALID_REQUEST, "Rate " + what + " with 1 to 5 stars");
        }
        return stars;
    }
}
