// Run by gmavenplus in generate-sources (pom.xml), in place of the Android Gradle plugin: 1. unpacks each AAR and
// puts its classes.jar (and libs/*.jar) on the class paths; 2. runs Debian's aapt over src/main/res and the AARs' res:
// R.java for each package and target/resources.ap_; 3. points Robolectric at that (test_config.properties).
import java.util.zip.ZipFile

File base = project.basedir
File target = new File(project.build.directory)
File manifest = new File(base, 'src/main/AndroidManifest.xml')
File frameworkRes = new File('/usr/share/android-framework-res/framework-res.apk')
def jarHandler = project.artifact.artifactHandler

def run = { List cmd ->
    Process p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    String out = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd.join(' ')}\n${out}")
}
def packageOf = { File m -> (m.getText('UTF-8') =~ /package="([^"]+)"/)[0][1] }

// 1. AARs
List<File> resDirs = []
Set<String> libPackages = new TreeSet()
List extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(target, "aar/${a.groupId}.${a.artifactId}")
    if (!dir.directory) {
        new ZipFile(a.file).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                File f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.withOutputStream { it << z.getInputStream(e) }
            }
        }
        // aapt v1 rejects <id name="x"/> and format= on re-declared android: attrs
        if (new File(dir, 'res').directory) new File(dir, 'res').eachFileRecurse { f ->
            if (!(f.parentFile.name ==~ /values.*/)) return
            String s = f.getText('UTF-8')
            String t = s.replaceAll(/<id\s+name="([^"]+)"\s*(\/>|>\s*<\/id>)/, '<item type="id" name="$1"/>')
                        .replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/, '$1$2')
                        .replaceAll(/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/, '$1')
            if (t != s) f.setText(t, 'UTF-8')
        }
    }
    File res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) resDirs << res
    File rtxt = new File(dir, 'R.txt')
    if (rtxt.file && rtxt.length() > 0) libPackages << packageOf(new File(dir, 'AndroidManifest.xml'))
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def x = new org.apache.maven.artifact.DefaultArtifact(a.groupId, a.artifactId + '-' + (j.name - '.jar'),
                a.version, a.scope, 'jar', null, jarHandler)
        x.file = j
        extraJars << x
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
}
if (extraJars) project.resolvedArtifacts = new LinkedHashSet(project.artifacts + extraJars)

// 2. aapt. A small "android" package gives the API-31 attrs that the API-29 framework-res.apk lacks their real ids.
File shim = new File(target, 'aar/android-shim')
new File(shim, 'res/values').mkdirs()
new File(shim, 'AndroidManifest.xml').text = '<manifest package="android"/>\n'
def attrs = [lStar: 0x01010647, windowSplashScreenBackground: 0x0101062c, windowSplashScreenAnimatedIcon: 0x0101062d,
             windowSplashScreenAnimationDuration: 0x0101062e, windowSplashScreenIconBackgroundColor: 0x01010630]
new File(shim, 'res/values/public.xml').text = '<resources>\n' + attrs.collect { n, id ->
    "<attr name=\"$n\" format=\"reference|color|integer|float\"/><public type=\"attr\" name=\"$n\" id=\"0x${Integer.toHexString(id)}\"/>\n"
}.join('') + '</resources>\n'
File shimApk = new File(shim, 'android-shim.apk')
run(['aapt', 'package', '-f', '-x', '-M', new File(shim, 'AndroidManifest.xml'), '-S', new File(shim, 'res'),
     '-I', frameworkRes, '-F', shimApk])

String appPackage = packageOf(manifest)
libPackages.remove(appPackage)
File gen = new File(target, 'generated-sources/r')
gen.deleteDir()
gen.mkdirs()
File apk = new File(target, 'resources.ap_')
List cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
            '-I', frameworkRes, '-I', shimApk, '-S', new File(base, 'src/main/res')]
resDirs.each { cmd += ['-S', it] }
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
cmd += ['-J', gen, '-F', apk]
run(cmd)
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs/java').path)
// kotlinc would take all of src/main/java, Kotlin left out of the build too: it and javac get their lists in pom.xml
project.compileSourceRoots.remove(new File(base, 'src/main/java').path)

// 3. Robolectric
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_resource_apk=${apk.path}\n"
