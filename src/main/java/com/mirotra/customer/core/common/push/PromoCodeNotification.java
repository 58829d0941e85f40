/*
 * Builds the notification for a received promo code. build parses a response that may hold several
 * codes, writes the text from the first one only, and links to the main screen's messages tab.
 * Which text is used depends on whether that first code has a days value.
 */
package com.mirotra.customer.core.common.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.common.utils.ResourceUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.network.dto.PromoCodeDto;
import com.mirotra.customer.core.promo.network.dto.PromoCodeResponseDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromoCodeNotification extends PushNotification {

    private static final String PROMO_CODE_TYPE = "promocode";

    public PromoCodeNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public NotificationCompat.Builder build() {

        String jsonPayload = (String) data.get(PAYLOAD_KEY);
		Logger.info(jsonPayload);

		PromoCodeResponseDto payload = null;
        try {
            payload = JsonUtils.getGson().fromJson(jsonPayload, PromoCodeResponseDto.class);
        } catch (JsonSyntaxException e) {
            Logger.info(jsonPayload);
            Logger.error(e);
        }

        // A failed parse or a missing list becomes an empty list, so the checks below need no null
        // test on it.
        List<PromoCodeDto> promoCodes = payload != null && payload.promoCodes != null ? payload.promoCodes : new ArrayList<>();

        String contentTitle = ResourceUtils.getString(R.string.msg_promo_code_title);
        String contentText = "";
        // With a non-empty code and non-null days the with-days text is used; for example, code
        // SPRING and days 7 are passed in that order.
        if (!CollectionUtils.isEmpty(promoCodes) && promoCodes.get(0).days != null && !TextUtils.isEmpty(promoCodes.get(0).code) && promoCodes.get(0).days != null) {
            contentText = String.format(ResourceUtils.getString(R.string.msg_promo_code_text_with_days), promoCodes.get(0).code, promoCodes.get(0).days);
        }
        else if (!CollectionUtils.isEmpty(promoCodes) && promoCodes.get(0).code != null) {
            contentText = String.format(ResourceUtils.getString(R.string.msg_promo_code_text_wo_days), promoCodes.get(0).code);
        }

        Intent intent = new Intent(context, MainActivity.class);
        // Opens the messages tab, as the simple push does.
        intent.putExtra("extra_show_profile", MenuModel.MESSAGES.navDrawerId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Android 12 and later require a mutability flag; earlier versions get an intent that can
        // be used once. Request code 4 keeps this pending intent apart from the simple push's,
        // whose MainActivity intent is otherwise identical.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        return new NotificationCompat.Builder(context, "chid")
                .setSmallIcon(Application.getInstance().getNotificationIcon())
                .setColor(context.getResources().getColor(R.color.push))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentText)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(sound)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTag() {
        // Every promo push uses the same tag.
        return PROMO_CODE_TYPE;
    }
}
