/*
 * Shared by the H5 pages: query parameters, calls to the server (same host, plain JSON), the
 * app's bridge object window.fitness_app and its fitness:// page events.
 */
var H5 = (function () {

    /** The page's query parameters (decoded). */
    function query() {
        var result = {};
        var q = location.search.replace(/^\?/, '');
        if (!q) {
            return result;
        }
        var pairs = q.split('&');
        for (var i = 0; i < pairs.length; i++) {
            var eq = pairs[i].indexOf('=');
            if (eq <= 0) {
                continue;
            }
            var name = pairs[i].substring(0, eq);
            if (result.hasOwnProperty(name)) {
                continue; // the first value counts
            }
            try {
                result[name] = decodeURIComponent(pairs[i].substring(eq + 1).replace(/\+/g, ' '));
            } catch (e) {
                result[name] = pairs[i].substring(eq + 1);
            }
        }
        return result;
    }

    /**
     * Calls the server: GET with params as the query, POST with {"data": params} as JSON.
     * done(data, msg) on ret 0, fail(msg) otherwise.
     */
    function api(method, path, params, done, fail) {
        var xhr = new XMLHttpRequest();
        var url = path;
        var body = null;
        if (method === 'GET') {
            var parts = [];
            for (var k in params) {
                if (params.hasOwnProperty(k) && params[k] !== undefined && params[k] !== null) {
                    parts.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
                }
            }
            if (parts.length) {
                url += '?' + parts.join('&');
            }
        } else {
            body = JSON.stringify({data: params});
        }
        xhr.open(method, url, true);
        if (body !== null) {
            xhr.setRequestHeader('Content-Type', 'application/json;charset=UTF-8');
        }
        xhr.onreadystatechange = function () {
            if (xhr.readyState !== 4) {
                return;
            }
            var answer = null;
            try {
                answer = JSON.parse(xhr.responseText);
            } catch (e) {
                answer = null;
            }
            if (answer && answer.head && answer.head.ret === 0) {
                done(answer.data, answer.head.msg);
            } else if (fail) {
                fail(answer && answer.head && answer.head.msg ? answer.head.msg : '网络不给力，请稍后再试');
            }
        };
        xhr.send(body);
    }

    /** True inside the app (the bridge object is there). */
    function inApp() {
        return !!(window.fitness_app && window.fitness_app.onEvent);
    }

    /** fitness_app.onEvent(type, params); false when not in the app. */
    function bridge(type, params) {
        if (!inApp()) {
            return false;
        }
        window.fitness_app.onEvent(String(type), params === undefined || params === null ? null : String(params));
        return true;
    }

    /**
     * Sends the app a page event: fitness://<command?k=v&...>, the whole text encoded once
     * (the app decodes it once and reads the parameters as they are, so values must hold no
     * "&" or "=").
     */
    function event(command) {
        location.href = 'fitness://' + encodeURIComponent(command);
    }

    /** Shows photos in the app's viewer, starting at index. */
    function showPhotos(urls, index) {
        if (!bridge(1, 'pics=' + encodeURIComponent(urls.join(',')) + '&index=' + (index || 0))) {
            window.open(urls[index || 0]);
        }
    }

    /** A file key ("/notes/x.jpg") as the URL the server serves it at. */
    function fileUrl(key) {
        if (!key) {
            return '';
        }
        if (/^https?:\/\//.test(key)) {
            return key;
        }
        return location.protocol + '//' + location.host + '/files/' + key.replace(/^\/+/, '');
    }

    function escapeHtml(text) {
        return String(text === undefined || text === null ? '' : text)
            .replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;')
            .replace(/"/g, '&quot;').replace(/'/g, '&#39;');
    }

    function formatDate(ms) {
        if (!ms) {
            return '';
        }
        var d = new Date(ms);
        function two(n) {
            return n < 10 ? '0' + n : '' + n;
        }
        return d.getFullYear() + '-' + two(d.getMonth() + 1) + '-' + two(d.getDate());
    }

    var toastTimer = null;

    /** A short message at the bottom of the page. */
    function toast(text) {
        var el = document.getElementById('h5_toast');
        if (!el) {
            el = document.createElement('div');
            el.id = 'h5_toast';
            el.style.cssText = 'position:fixed;left:50%;bottom:64px;transform:translateX(-50%);-webkit-transform:translateX(-50%);'
                + 'background:rgba(0,0,0,.75);color:#fff;padding:8px 16px;border-radius:4px;font-size:14px;z-index:99;';
            document.body.appendChild(el);
        }
        el.textContent = text;
        el.style.display = 'block';
        if (toastTimer) {
            clearTimeout(toastTimer);
        }
        toastTimer = setTimeout(function () {
            el.style.display = 'none';
        }, 2000);
    }

    return {
        query: query,
        api: api,
        inApp: inApp,
        bridge: bridge,
        event: event,
        showPhotos: showPhotos,
        fileUrl: fileUrl,
        escapeHtml: escapeHtml,
        formatDate: formatDate,
        toast: toast
    };
})();
