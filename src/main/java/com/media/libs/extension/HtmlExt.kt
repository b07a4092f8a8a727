/*
 * Lets any string be turned into styled text through HtmlUtils.fromHtml.
 */
package com.media.libs.extension

import lib.shared.core.util.HtmlUtils

fun String.fromHtml() = HtmlUtils.fromHtml(this)
