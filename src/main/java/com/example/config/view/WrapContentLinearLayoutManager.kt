package com.example.config.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The LinearLayoutManager the app's lists use. */
class WrapContentLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
