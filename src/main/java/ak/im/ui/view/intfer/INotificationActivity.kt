package ak.im.ui.view.intfer

/**
 * The notification list screen (all / friend / group pages), as its pages know it.
 */
interface INotificationActivity
