package com.example.config.model

/** One rank list: its entries in rank order and the rules shown in the rules popup. */
data class RankListModel(
    val count: Int = 0,
    val itemList: List<RankItem>? = null,
    val ruleList: List<String>? = null
)
