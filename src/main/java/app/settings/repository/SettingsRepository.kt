/*
 * Fetches an operator's app configuration from the web service and blocks the caller until the
 * response arrives. A missing response or a non-OK error code yields null.
 */
package app.settings.repository

import api.EmptyRequest
import app.account2.AppConfig
import app.charging.model.EnumRegistry
import app.charging.model.WebServiceClient
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

internal class AppEmpConfigRepository : OperatorConfigSource {
  override fun getOperatorEmpConfig(operatorId: String?, userEmail: String?): AppConfig? {
    return runBlocking {
      val request = EmptyRequest().apply {
        setChargingOperatorId(operatorId)
        email = userEmail
      }
      val response = async {
        requestConfig(request)
      }
      response.await()
    }
  }

  /**
   * Null comes back both when the client returns no response and when its error code differs from
   * OK. Only an OK response passes its payload through.
   */
  private fun requestConfig(request: EmptyRequest): AppConfig? = WebServiceClient().getOperatorEmpConfig(request)?.let { response ->
    if (response.errorCode != EnumRegistry.ResponseCode.OK.code) return null

    response.response
  }
}
