/*
 * Fixed set of product kinds; the constant names stand as written.
 */
package com.lordabex.lordabex.model

enum class ProductType { ZS, CE650, CE210, CE19, TK, XJ, XK, SV, HJ, CE19_NEUTRAL }
