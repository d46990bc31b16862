// Stand-in for the protobuf runtime's invalid-data exception.
package androidx.datastore.preferences.protobuf

import java.io.IOException

class y : IOException()
