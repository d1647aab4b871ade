package com.example.config.model

/** The server's envelope around every answer: code 0 means success, otherwise msg says why. */
data class ApiResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null
)
