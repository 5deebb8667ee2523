package articles

import com.evsanor.pressreader.android.core.Service
import radiomodel.IssueRequest

/** An issue by its catalog id and date ("cid" + "yyyyMMdd") at a service. */
class IssueKey(catalogId: String, service: Service) : IssueRequest(catalogId, service)
