package app.settings.repository

import app.account2.AppConfig

/**
 * Source of the operator's app configuration; both values may be absent (before any login).
 */
interface OperatorConfigSource {
  fun getOperatorEmpConfig(operatorId: String?, userEmail: String?): AppConfig?
}
