/*
 * The page's side of the ientry protocol, injected by WebViewWidget after each page when the
 * jsbridge is disabled. The loader drops everything after a double slash on a line, so this
 * file must hold none.
 *
 * Page to native: IEntryJs.callNative(methodName, params, callback) navigates to
 * ientry:callEntryNative/{"methodName":..,"callTime":..,"params":URL-encoded}; native answers
 * through IEntryJs.callEntryJsClosure(methodName, callTime, params).
 * Native to page: IEntryJs.callEntryJs(methodName, callTime, params) runs the method registered
 * with IEntryJs.registerMethod(methodName, function (params, reply)); reply(result) navigates to
 * ientry:callEntryNativeCallback/{...} with the same methodName and callTime.
 */
var IEntryJs = window.IEntryJs || (function () {
    var methods = {};
    var callbacks = {};
    var count = 0;

    function send(nativeName, methodName, callTime, params) {
        var message = {
            methodName: methodName,
            callTime: String(callTime),
            params: encodeURIComponent(params == null ? '' : params)
        };
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'ientry:' + nativeName + '/' + JSON.stringify(message);
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            frame.parentNode.removeChild(frame);
        }, 0);
    }

    return {
        registerMethod: function (methodName, method) {
            methods[methodName] = method;
        },
        callNative: function (methodName, params, callback) {
            var callTime = new Date().getTime() + '_' + (++count);
            if (callback) {
                callbacks[methodName + callTime] = callback;
            }
            send('callEntryNative', methodName, callTime, params);
        },
        callEntryJs: function (methodName, callTime, params) {
            var method = methods[methodName];
            if (method) {
                method(params, function (result) {
                    send('callEntryNativeCallback', methodName, callTime, result);
                });
            }
        },
        callEntryJsClosure: function (methodName, callTime, params) {
            var callback = callbacks[methodName + callTime];
            delete callbacks[methodName + callTime];
            if (callback) {
                callback(params);
            }
        }
    };
})();
window.IEntryJs = IEntryJs;
