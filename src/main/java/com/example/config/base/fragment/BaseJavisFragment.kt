package com.example.config.base.fragment

import androidx.fragment.app.Fragment

/** The base of the app's fragments. */
open class BaseJavisFragment : Fragment()
