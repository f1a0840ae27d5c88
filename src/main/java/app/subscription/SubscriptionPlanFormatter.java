/*
 * Turns a subscription plan into display text by looking up Android string resources whose names
 * are built from the plan's key and operator id. formatDescription returns the resource text as it
 * is. formatDescriptionWithTimes reads a resource with a _DESC suffix and fills its [START_TIME]
 * and [END_TIME] placeholders from the plan's schedule. Both are reached through the shared
 * instance.
 */
package app.subscription;

import android.content.Context;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import app.account2.SubscriptionPlan;

import kotlin.text.StringsKt;

public final class SubscriptionPlanFormatter {
  public static final SubscriptionPlanFormatter instance = new SubscriptionPlanFormatter();

  private SubscriptionPlanFormatter() {
  }

  public final String formatDescriptionWithTimes(Context context, SubscriptionPlan subscriptionPlan) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(subscriptionPlan, "subscriptionPlan");
    // Schedule values are taken as minutes and printed as hours and two-digit minutes: 450 becomes
    // 7:30 and 1320 becomes 22:00.
    String startTime = String.format("%d:%02d", subscriptionPlan.getTypeScheduleStart() / 60, subscriptionPlan.getTypeScheduleStart() % 60);
    Intrinsics.checkNotNullExpressionValue(startTime, "java.lang.String.format(format, *args)");
    String endTime = String.format("%d:%02d", subscriptionPlan.getTypeScheduleEnd() / 60, subscriptionPlan.getTypeScheduleEnd() % 60);
    Intrinsics.checkNotNullExpressionValue(endTime, "java.lang.String.format(format, *args)");
    // The name is SUBSCRIPTIONS__, the key in upper case, an underscore, the operator id and
    // _DESC, so key basic with operator 3 gives SUBSCRIPTIONS__BASIC_3_DESC; a null key appears as
    // null in the name, and a name with no matching resource gives id 0, for which getString
    // throws.
    String description = context.getResources().getString(context.getResources().getIdentifier("SUBSCRIPTIONS__" + (subscriptionPlan.getKey() == null?null:subscriptionPlan.getKey().toUpperCase(Locale.getDefault())) + '_' + subscriptionPlan.getOperatorId() + "_DESC", "string", context.getPackageName()));
    Intrinsics.checkNotNullExpressionValue(description, "context.resources.getString(\n                context.resources.getIdentifier(\n                        \"SUBSCRIPTIONS__\" + subscriptionPlan.key?.toUpperCase(\n                                Locale.getDefault()\n                        ) + \"_\" + subscriptionPlan.operatorId + \"_DESC\", \"string\", context.packageName\n                )\n        )");
    // Replaces every occurrence, matching case exactly.
    description = StringsKt.replace(description, "[START_TIME]", startTime, false);
    return StringsKt.replace(description, "[END_TIME]", endTime, false);
  }

  public final String formatDescription(Context context, SubscriptionPlan subscriptionPlan) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(subscriptionPlan, "subscriptionPlan");
    // Same name as above without the _DESC suffix; no placeholders are filled.
    String description = context.getString(context.getResources().getIdentifier("SUBSCRIPTIONS__" + (subscriptionPlan.getKey() == null?null:subscriptionPlan.getKey().toUpperCase(Locale.getDefault())) + '_' + subscriptionPlan.getOperatorId(), "string", context.getPackageName()));
    Intrinsics.checkNotNullExpressionValue(description, "context.getString(\n                context.resources.getIdentifier(\n                        \"SUBSCRIPTIONS__\" + subscriptionPlan.key?.toUpperCase(\n                                Locale.getDefault()\n                        ) + \"_\" + subscriptionPlan.operatorId, \"string\", context.packageName\n                )\n        )");
    return description;
  }
}
