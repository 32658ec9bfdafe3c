package com.lordabex.lordabex.android.view
