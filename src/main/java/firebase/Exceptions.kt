/*
 * Three checked exceptions that carry only a message.
 */
package firebase

class NetworkException(message: String) : Exception(message)

class ApiNotAvailableException(message: String) : Exception(message)

class TooManyRequestsException(message: String) : Exception(message)
