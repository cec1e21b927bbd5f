package com.elvator.chat.sdk.common.view.rich

/**
 * Html.fromHtml ignores the CSS font-weight of a span, so a span styled bold (bold, bolder or a
 * weight of 600 or more) gets its text wrapped in <b>.
 */
object HtmlProcessor {

    private val boldSpan = Regex(
        "<span([^>]*?)style=\"([^\"]*?)font-weight:\\s*(bold|bolder|[6-9]00)([^\"]*)\"([^>]*)>([\\s\\S]*?)</span>",
        RegexOption.IGNORE_CASE
    )

    /**
     * Only the font-weight declaration is dropped and the rest of the style is kept. For example,
     * <span style="color:red;font-weight:bold">x</span> becomes <span
     * style="color:red;"><b>x</b></span>.
     */
    fun handleHtml(html: String): String =
        boldSpan.replace(html) { "<span${it.groupValues[1]}style=\"${it.groupValues[2]}${it.groupValues[4]}\"${it.groupValues[5]}><b>${it.groupValues[6]}</b></span>" }
}
