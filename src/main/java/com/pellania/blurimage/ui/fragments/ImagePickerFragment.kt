/*
 * Lets the user pick one image from the camera, the gallery, Google Photos or a document picker
 * once the storage or media permission for that source is granted. A button click reaches
 * startPick, which asks MainActivity for the permission; if that returns false, the button id
 * waits in pendingPickId until onPermissionGranted runs the pick again, and onPermissionDenied may
 * show a rationale whose retry reuses pendingPermission. Picks start either through the two
 * launchers registered in onAttach or through startActivityForResult with request codes 20, 30 and
 * 40. Results from the latter come back in onActivityResult, which passes the URIs from
 * getResultUris to a coroutine in the view model's scope. The binding exists only between
 * onCreateView and onDestroyView, and the camera file path is saved across recreation.
 */
package com.pellania.blurimage.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import app.actions.BaseMainFragment
import app.actions.CountViewModel
import app.actions.FragmentResultHandler
import app.actions.ImagePickResultCallback
import app.actions.ImageSelectionCoroutine
import app.actions.PermissionRequest
import app.listeners.SwitchClickListener

import bindings.FragmentImagePickerBinding

import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.R

import imagefiles.cameraPhotoPath
import imagefiles.clearDirectory
import imagefiles.getResultUris

import utils.DensityUtils.hide
import utils.DensityUtils.show
import utils.DensityUtils.showErrorDialog

import kotlinx.coroutines.launch

import java.io.File
import java.util.Calendar

class ImagePickerFragment : BaseMainFragment() {
  companion object {
    const val requestCode = 0
    private const val GOOGLE_PHOTOS_PACKAGE = "com.google.android.apps.photos"
    private const val CAMERA_PHOTO_PATH = "cameraPhotoPath"
  }
  @JvmField
  var binding: FragmentImagePickerBinding? = null
  lateinit var viewModel: CountViewModel
  /**
   * Holds the button id of the last pick deferred because its permission was not yet granted.
   */
  private var pendingPickId = 0
  // The permission the last pick asked for; the rationale and its retry use the same one.
  lateinit var pendingPermission: String
  private lateinit var getImageUriAR: ActivityResultLauncher<String>
  private lateinit var takePhotoAR: ActivityResultLauncher<Uri>
  
  fun startPick(id: Int) {
    val permission = when (id) {
        // Below API 33 the camera asks for WRITE_EXTERNAL_STORAGE and every other source for
        // READ_EXTERNAL_STORAGE; from API 33 all sources ask for READ_MEDIA_IMAGES.
        R.id.but_from_camera -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
        else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    }
    pendingPermission = permission
    
    // requestPermission returning false means the pick cannot run yet, so the id is kept in
    // pendingPickId and onPermissionGranted later calls startPick with it. With the initial 0, no
    // branch of the when below matches.
    if (requireMainActivity().requestPermission(0, permission)) {
      MainActivity.adsSkipped = true
			
			when (id) {
				R.id.but_from_camera -> {
					val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					val parent = File(requireMainActivity().filesDir, "camera")
					parent.mkdirs()
					parent.clearDirectory()
					val c = Calendar.getInstance()
					// Calendar.MONTH counts from 0, hence the +1, and no field is zero-padded, so
					// day 5 of the third month starts the stamp as 5-3-; two photos in the same
					// second get the same name.
					val date = "${c.get(Calendar.DATE)}-${c.get(Calendar.MONTH) + 1}-${c.get(Calendar.YEAR)}-${c.get(Calendar.HOUR)}-${c.get(Calendar.MINUTE)}-${c.get(Calendar.SECOND)}"
					val name = "BlurImage($date).jpg"
					val path = File(parent, name).path
					// The path is stored before the camera starts so the result handling can find
					// the file, and onSaveInstanceState keeps it if the fragment is recreated
					// while the camera is open.
					cameraPhotoPath = path
					val uri = toUri(path)
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
					try {
						takePhotoAR.launch(uri)
					} catch (ignored: Exception) {
						// If the TakePicture launcher throws, the plain intent with the same
						// EXTRA_OUTPUT uri is started instead, and its result arrives in
						// onActivityResult under code 20.
						startActivityForResult(
								intent,
								20
						)
					}
				}
				
				R.id.but_from_gallery -> {
					try {
						// The GetContent launcher lists image types only; if launching fails, the
						// document picker is used instead.
						getImageUriAR.launch("image/*")
					} catch (e: Exception) {
						openDocumentPicker()
					}
				}
				
				R.id.but_from_google_photos -> {
					val intent = Intent()
					intent.action = Intent.ACTION_PICK
					intent.type = "image/*"
					intent.setPackage(GOOGLE_PHOTOS_PACKAGE)
					intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
					// If no activity in the Google Photos package answers ACTION_PICK,
					// startActivityForResult throws, so the second attempt names the package's
					// external picker activity explicitly; if that also fails, an error is shown.
					try {
						startActivityForResult(intent, 30)
					} catch (e: Exception) {
						try {
							val ret = ComponentName(
									GOOGLE_PHOTOS_PACKAGE,
									"com.google.android.apps.photos.picker.external.ExternalPickerActivity"
							)
							intent.component = ret
							startActivityForResult(intent, 30)
						} catch (e: Exception) {
							e.printStackTrace()
							requireMainActivity().showError()
						}
					}
				}
				
				R.id.but_from_others -> openDocumentPicker()
			}
    } else pendingPickId = id
  }
	
	private fun openDocumentPicker() {
		// CATEGORY_OPENABLE limits the list to documents that can be opened as a stream, and the
		// result arrives under code 40.
		val intent = Intent("android.intent.action.OPEN_DOCUMENT")
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
		intent.addCategory(Intent.CATEGORY_OPENABLE)
		intent.type = "image/*"
		try {
			startActivityForResult(intent, 40)
		} catch (e: Exception) {
			e.printStackTrace()
			requireMainActivity().showError()
		}
	}
	
	fun toUri(path: String): Uri {
    val file = File(path)
    return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) Uri.fromFile(file)
    else FileProvider.getUriForFile(requireMainActivity(), "com.pellania.blurimage.fileprovider", file)
  }
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Results without data are dropped, so nothing is selected; a camera that took its photo
		// (code 20) sends none, as the photo is at cameraPhotoPath.
		if (data != null || (requestCode == 20 && resultCode == Activity.RESULT_OK)) {
			val list = getResultUris(requestCode, resultCode, data)
			// The work runs in viewModelScope, so it keeps going if the view is recreated and is
			// cancelled only when the view model is cleared.
			viewModel.viewModelScope.launch(
					block = ImageSelectionCoroutine(
							viewModel,
							list
					)
			)
		}
  }
	
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Result launchers for the gallery picker and the camera
		getImageUriAR = registerForActivityResult(ActivityResultContracts.GetContent(), ImagePickResultCallback(this, 0))
		takePhotoAR = registerForActivityResult(ActivityResultContracts.TakePicture(), ImagePickResultCallback(this, 1))
		// ViewModelProvider(this) ties the view model to this fragment, so it survives
		// configuration changes.
		viewModel = ViewModelProvider(this)[CountViewModel::class.java]
  }

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View {
		val root = inflater.inflate(R.layout.fragment_image_picker, container, false)
		// missingId always holds the id of the view being looked up, so the exception names the
		// first one missing; for example, without the gallery button it reports that button's
		// resource name.
		var missingId = R.id.but_from_camera
		val butFromCamera = root.findViewById<Button?>(R.id.but_from_camera)
		if (butFromCamera != null) {
			missingId = R.id.but_from_gallery
			val butFromGallery = root.findViewById<Button?>(R.id.but_from_gallery)
			if (butFromGallery != null) {
				missingId = R.id.but_from_google_photos
				val butFromGooglePhotos = root.findViewById<Button?>(R.id.but_from_google_photos)
				if (butFromGooglePhotos != null) {
					missingId = R.id.but_from_others
					val butFromOthers = root.findViewById<Button?>(R.id.but_from_others)
					if (butFromOthers != null) {
						missingId = R.id.buttons_container
						val buttonsContainer = root.findViewById<LinearLayout?>(R.id.buttons_container)
						if (buttonsContainer != null) {
							binding = FragmentImagePickerBinding(
									root as ConstraintLayout,
									butFromCamera,
									butFromGallery,
									butFromGooglePhotos,
									butFromOthers,
									buttonsContainer
							)
							return binding!!.root
						}
					}
				}
			}
		}
		val resourceName = root.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // After this, any binding!! access throws until onCreateView runs again.
    binding = null
  }
	
	override fun onSaveInstanceState(outState: Bundle) {
    outState.putString(CAMERA_PHOTO_PATH, cameraPhotoPath)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // One listener serves every button; the Google Photos button gets it only when that app is
    // installed.
    val onClickListener = SwitchClickListener(this, 7)
    binding!!.butFromCamera.setOnClickListener(onClickListener)
    binding!!.butFromGallery.setOnClickListener(onClickListener)
    binding!!.butFromOthers.setOnClickListener(onClickListener)

    val packageManager = requireMainActivity().packageManager
    var installed = false
    try {
      packageManager.getPackageInfo(GOOGLE_PHOTOS_PACKAGE, 0)
      installed = true
    } catch (e: PackageManager.NameNotFoundException) {
    }
    if (installed) {
      val iconSizeDp = resources.getDimensionPixelSize(R.dimen.dp54)
      val iconScale = 0.8f
      // For example, 54dp on a density-2 screen is 108 px, and 108 × 0.8 = 86.4, truncated to 86.
      val iconSizePx = (iconSizeDp * iconScale).toInt()
      val activity = requireMainActivity()
      var photosInstalled = false
      try {
        activity.packageManager.getPackageInfo(GOOGLE_PHOTOS_PACKAGE, 0)
        photosInstalled = true
      } catch (e: PackageManager.NameNotFoundException) {
      }
      // Google Photos icon, rescaled when it doesn't have the button's icon size
      val drawable: Drawable? = if (photosInstalled) {
        try {
          val applicationIcon = activity.packageManager.getApplicationIcon(GOOGLE_PHOTOS_PACKAGE)
          // On API 26 and above an adaptive icon contributes only its foreground layer.
          var icon: Drawable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && applicationIcon is AdaptiveIconDrawable) applicationIcon.foreground else applicationIcon
          if (applicationIcon.intrinsicWidth != iconSizePx || applicationIcon.intrinsicHeight != iconSizePx) {
            // If the icon is not a BitmapDrawable, this cast throws, the catch returns null and
            // the button shows no icon.
            val bitmap = (icon as BitmapDrawable).bitmap
            icon = BitmapDrawable(activity.resources, Bitmap.createScaledBitmap(bitmap, iconSizePx, iconSizePx, true))
          }
          icon
        } catch (e: Exception) {
          e.printStackTrace()
          null
        }
      } else null
      binding!!.butFromGooglePhotos.setOnClickListener(onClickListener)
      binding!!.butFromGooglePhotos.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    } else binding!!.butFromGooglePhotos.hide()

    binding!!.butFromOthers.show()

    // Both observers are bound to viewLifecycleOwner, so they stop with the view and are not
    // stacked when the view is recreated.
    viewModel.selectedCount.observe(viewLifecycleOwner, Observer(FragmentResultHandler(this, 0)))
    viewModel.itemCount.observe(viewLifecycleOwner, Observer(FragmentResultHandler(this, 1)))
    if (savedInstanceState != null) {
      // The path saved in onSaveInstanceState is restored here, after a recreation that may have
      // happened while the camera was open.
      cameraPhotoPath = savedInstanceState.getString(CAMERA_PHOTO_PATH)
    }
  }

  override fun refreshUi() {
    // The wait indicator is hidden before the base class refreshes the UI.
    requireMainActivity().hidePleaseWait()
    super.refreshUi()
  }

	override fun onPermissionDenied(requestCode: Int) {
		val permission = pendingPermission
    // Explain why the permission is needed and offer to ask again
    if (ActivityCompat.shouldShowRequestPermissionRationale(requireMainActivity(), permission)) {
			requireMainActivity().showErrorDialog(
					R.string.permission_denied,
					R.string.image_permission_rationale,
					R.string.retry,
					R.string.cancel,
					PermissionRequest(this, requestCode, 0),
					null
			)
		}
	}
	
	override fun onPermissionGranted(requestCode: Int) {
		// The deferred id is not reset, and with the initial 0 startPick runs no picker.
		startPick(pendingPickId)
	}
}
