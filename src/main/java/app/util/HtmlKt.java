package app.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

public final class HtmlKt {
  public static final Spanned toSpanned(String $this$toSpanned) {
    Spanned spanned;
    // The mode flag exists from API 24; compact mode puts single line breaks between block
    // elements.
    if (Build.VERSION.SDK_INT >= 24) {
      spanned = Html.fromHtml($this$toSpanned, Html.FROM_HTML_MODE_COMPACT);
      Intrinsics.checkNotNullExpressionValue(spanned, "{\n        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)\n    }");
    } else {
      spanned = Html.fromHtml($this$toSpanned);
      Intrinsics.checkNotNullExpressionValue(spanned, "{\n        Html.fromHtml(this)\n    }");
    }
    return spanned;
  }
}
