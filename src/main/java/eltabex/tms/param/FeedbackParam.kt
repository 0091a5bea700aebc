package eltabex.tms.param

/**
 * 意见反馈
 */
class FeedbackParam(val user_id: String,
                    val content: String
) : BaseParam()
