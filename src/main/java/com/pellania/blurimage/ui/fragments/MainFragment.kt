/*
 * Drives the editor's home screen. onCreateView looks up every child view by ID and packs them
 * into a FragmentHomeBinding. The state integer in vm.stateLive, together with toolMode and
 * subToolMode, decides what updateMenuVisibility, updateViewVisibility and updateTitle show, and
 * the observer set up in onViewCreated calls back whenever that state changes. Menu and drawer
 * actions work on shared state: the activity's view model holds the undo/redo stacks, editorState,
 * scaleState and the current project, and EditorViewModel holds static flags and the loaded image.
 * Exports and the images screen go through permission requests whose results come back through
 * onPermissionGranted and onPermissionDenied. Nearly every method dereferences binding with !!, so
 * these methods may only run between onCreateView and onDestroyView.
 */
package com.pellania.blurimage.ui.fragments

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.actions.RulerLayoutAction
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.forEach
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import bindings.FragmentHomeBinding
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.R
import com.pellania.blurimage.views.RenderView
import com.pellania.blurimage.views.PreviewBall
import com.pellania.blurimage.views.Ruler
import app.actions.MainFragmentAction as ActionCallback
import app.actions.BaseMainFragment
import app.actions.reloadProjectsJob
import app.actions.ImageListUpdateAction
import app.actions.MainFragmentSettingsHandler as FragmentCallback
import app.actions.initImagePreviewJob
import app.actions.updateProgressJob
import app.actions.MainFragmentClickListener
import app.actions.MainFragmentSaveLambda
import app.actions.MainFragmentSavedToastAction
import app.actions.ProgressViewModel as MainViewModel
import app.actions.PermissionRequest
import app.actions.MainFragmentLoadLambda
import app.blur.BlurEngine as ScaleState
import app.blur.BrushMath
import callbacks.ExportCallback
import app.dialogs.ExitWithAdDialog
import app.dialogs.ExportDialog
import app.dialogs.TwoOptionsDialog
import app.tasks.EditorViewModel
import app.tasks.flagCallbackTask
import app.tasks.readProject
import exporting.ExportDialogCallback
import files.FileUtils
import app.history.HistoryEntry as EditAction
import imaging.ImageUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import seekbar.SeekBarListener
import utils.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * Overrides refreshUi, onMenuItemSelected and the two permission callbacks of BaseMainFragment,
 * and hands numbered callback objects (ActionCallback, FragmentCallback,
 * MainFragmentClickListener) a reference to itself so that they can call back into the methods
 * below.
 */
class MainFragment : BaseMainFragment() {

    /**
     * Set in onCreateOptionsMenu and cleared in onDestroyView; every use is null-safe, so
     * visibility and icon updates made before the menu exists are simply skipped.
     */
    var optionsMenu: Menu? = null
    /**
     * Assigned in onAttach, so it is ready before onCreateView or any observer needs stateLive.
     */
    lateinit var vm: MainViewModel
    /**
     * While true, setIntensity only records the newest value in pendingIntensity and does not
     * launch another updateProgressJob.
     */
    var intensityUpdating = false
    /**
     * The activity's blurStrength, captured when the intensity ruler opens; hideRuler compares it
     * with the current strength to decide whether an undo entry is needed.
     */
    var initialIntensity = 0f
    /**
     * The most recent intensity requested through setIntensity, including values that arrive while
     * an update is already running.
     */
    var pendingIntensity = 0f
    /**
     * Set by loadImage; in the default state it keeps f hidden rather than revealed while an image
     * is still loading.
     */
    @JvmField
    var isLoadingImage = false
    /**
     * The export arguments are saved here when permission is still pending;
     * onPermissionGranted(10) reads the path and name with !!, so both must have been set by
     * exportImage first.
     */
    var pendingImagePath: String? = null
    var pendingImageName: String? = null
    var pendingWidth = 0
    var pendingHeight = 0
    var pendingCallback: ExportCallback? = null
    /**
     * Built in onCreateView and nulled in onDestroyView; resetToHome is the only method that
     * checks it for null.
     */
    @JvmField
    var binding: FragmentHomeBinding? = null
    /**
     * Starts at 2, and clearProject and refreshImageState put it back to 2; in state 2 it picks
     * which of e, c, g and h are enabled.
     */
    @JvmField
    var toolMode = 2
    /**
     * Starts at 1 and is reset to 1 alongside toolMode; in state 3 a value of 0 enables e and
     * disables h, and any other value does the reverse.
     */
    var subToolMode = 1
    /**
     * Snapshots of EditorViewModel.maxScale and minScale, taken each time the stroke panel opens.
     */
    var savedStrokeWidth = 1f
    var savedStrokeBlur = 1f

    /**
     * Menu items are chosen by state: in state 2 the Ruler's enabled flag takes priority over q's,
     * in state 3 everything except the intensity item is shown, and in all other states everything
     * is hidden.
     */
    fun updateMenuVisibility() {
        when (vm.stateLive.value) {
            2 -> {
                when {
                    (binding!!.m as Ruler).isEnabled -> {
                        // Slider active: show only "OK" checkmark
                        optionsMenu?.forEach { it.isVisible = false }
                        optionsMenu?.findItem(R.id.action_ok)?.isVisible = true
                    }
                    (binding!!.q as ConstraintLayout).isEnabled -> {
                        // Stroke width panel open: hide all menu icons
                        optionsMenu?.forEach { it.isVisible = false }
                    }
                    else -> {
                        // Show all
                        optionsMenu?.forEach { it.isVisible = true }
                    }
                }
            }
            3 -> {
                // Show all
                optionsMenu?.forEach { it.isVisible = true }
                optionsMenu?.findItem(R.id.action_intensity)?.isVisible = false
            }
            else -> {
                // Hide all
                optionsMenu?.forEach { it.isVisible = false }
            }
        }
        // The undo/redo icons and the title are refreshed only after a menu exists, so the first
        // refresh happens when onCreateOptionsMenu calls back here.
        if (optionsMenu != null) {
            updateUndoRedoIcons()
            updateTitle()
        }
    }

    /**
     * ViewModelProvider(this) scopes MainViewModel to this fragment, so the same instance is
     * returned after a configuration change.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        vm = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    /**
     * Recomputes the background colour and the visibility and enabled state of the bottom controls
     * from stateLive, toolMode, subToolMode and EditorViewModel.isRendered, then redraws the
     * RenderView.
     */
    fun updateViewVisibility() {
        when (vm.stateLive.value) {
            2 -> {
                // The colour is written to the activity first and then applied to b, so the
                // activity keeps the value the screen is currently using.
                requireMainActivity().backgroundColorValue = -10855852
                (binding!!.b as ConstraintLayout).setBackgroundColor(requireMainActivity().backgroundColorValue)
                DensityUtils.showView(binding!!.b as ConstraintLayout)
                DensityUtils.showView(binding!!.l as RenderView)
                DensityUtils.hideView(binding!!.f as ImageButton)
                DensityUtils.enableView(binding!!.d as ImageButton)
                // isRendered picks which radius label is shown: j with pixelRadius when true, a_5
                // with blurRadius when false; the other label is hidden.
                if (EditorViewModel.isRendered) {
                    DensityUtils.showView(binding!!.j as TextView)
                    (binding!!.j as TextView).text =
                        requireMainActivity().pixelRadius.toString()
                    DensityUtils.hideView(binding!!.a_5 as TextView)
                } else {
                    DensityUtils.hideView(binding!!.j as TextView)
                    DensityUtils.showView(binding!!.a_5 as TextView)
                    (binding!!.a_5 as TextView).text =
                        requireMainActivity().blurRadius.toString()
                }
                // toolMode 1 disables only h and toolMode 2 disables only e; any other value
                // enables both and lets isRendered choose between g and c.
                when (toolMode) {
                    1 -> {
                        DensityUtils.enableView(binding!!.e as ImageButton)
                        DensityUtils.enableView(binding!!.c as ImageButton)
                        DensityUtils.enableView(binding!!.g as ImageButton)
                        DensityUtils.disableView(binding!!.h as ImageButton)
                    }
                    2 -> {
                        DensityUtils.disableView(binding!!.e as ImageButton)
                        DensityUtils.enableView(binding!!.c as ImageButton)
                        DensityUtils.enableView(binding!!.g as ImageButton)
                        DensityUtils.enableView(binding!!.h as ImageButton)
                    }
                    else -> {
                        DensityUtils.enableView(binding!!.e as ImageButton)
                        DensityUtils.enableView(binding!!.h as ImageButton)
                        if (EditorViewModel.isRendered) {
                            DensityUtils.disableView(binding!!.g as ImageButton)
                            DensityUtils.enableView(binding!!.c as ImageButton)
                        } else {
                            DensityUtils.enableView(binding!!.g as ImageButton)
                            DensityUtils.disableView(binding!!.c as ImageButton)
                        }
                    }
                }
            }
            3 -> {
                requireMainActivity().backgroundColorValue = -10855852
                DensityUtils.hideView(binding!!.f as ImageButton)
                DensityUtils.showView(binding!!.l as RenderView)
                (binding!!.b as ConstraintLayout).setBackgroundColor(requireMainActivity().backgroundColorValue)
                DensityUtils.showView(binding!!.b as ConstraintLayout)
                // In state 3 exactly one of e and h is enabled, depending on subToolMode, while c
                // and g are always disabled.
                val isMoveMode = subToolMode == 0
                if (isMoveMode) {
                    DensityUtils.enableView(binding!!.e as ImageButton)
                } else {
                    DensityUtils.disableView(binding!!.e as ImageButton)
                }
                if (!isMoveMode) {
                    DensityUtils.enableView(binding!!.h as ImageButton)
                } else {
                    DensityUtils.disableView(binding!!.h as ImageButton)
                }
                DensityUtils.disableView(binding!!.c as ImageButton)
                DensityUtils.disableView(binding!!.g as ImageButton)
                DensityUtils.enableView(binding!!.d as ImageButton)
                DensityUtils.hideView(binding!!.j as TextView)
                DensityUtils.hideView(binding!!.a_5 as TextView)
            }
            1 -> {
                requireMainActivity().backgroundColorValue = -11249319
                DensityUtils.showView(binding!!.l as RenderView)
                (binding!!.b as ConstraintLayout).setBackgroundColor(requireMainActivity().backgroundColorValue)
                DensityUtils.hideView(binding!!.f as ImageButton)
                DensityUtils.showView(binding!!.b as ConstraintLayout)
                DensityUtils.disableView(binding!!.e as ImageButton)
                DensityUtils.enableView(binding!!.c as ImageButton)
                DensityUtils.enableView(binding!!.g as ImageButton)
                DensityUtils.enableView(binding!!.h as ImageButton)
                DensityUtils.enableView(binding!!.d as ImageButton)
                DensityUtils.hideView(binding!!.j as TextView)
                DensityUtils.hideView(binding!!.a_5 as TextView)
            }
            else -> {
                // Any state other than 1, 2 or 3, such as the 0 set by resetToHome, hides the
                // render view, the bottom bar and both radius labels.
                requireMainActivity().backgroundColorValue = -11249319
                DensityUtils.hideView(binding!!.l as RenderView)
                if (isLoadingImage) {
                    DensityUtils.hideView(binding!!.f as ImageButton)
                } else {
                    DensityUtils.revealView(binding!!.f as ImageButton)
                }
                DensityUtils.hideView(binding!!.b as ConstraintLayout)
                DensityUtils.hideView(binding!!.j as TextView)
                DensityUtils.hideView(binding!!.a_5 as TextView)
            }
        }
        // This runs after every state branch, so adsSkipped disables h and d even where a branch
        // above has just enabled them.
        if (requireMainActivity().adsSkipped) {
            DensityUtils.disableView(binding!!.h as ImageButton)
            DensityUtils.disableView(binding!!.d as ImageButton)
        }
        (binding!!.l as RenderView).invalidate()
    }

    /**
     * Positions f relative to half the current screen dimension; for example, a displaySize of
     * 1920 gives a top margin of 960 minus DensityUtils.dp(104, ...).
     */
    fun updateButtonMargin(displaySize: Int) {
        val layoutParams = (binding!!.f as ImageButton).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = (displaySize / 2f).toInt() - DensityUtils.dp(104, requireMainActivity())
        (binding!!.f as ImageButton).layoutParams = layoutParams
    }

    /**
     * Keeps the inflated menu so that later state changes can update it, then applies the current
     * visibility straight away.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_bar_home, menu)
        optionsMenu = menu
        // Dividing the pixel width by the display density gives the width in dp; 1080 px at
        // density 3 gives 360, so the menu XML's settings stay, while 1000 px gives 333, which
        // falls below 350 and switches cancel and OK to IF_ROOM.
        val dp = (MainActivity.screenWidth / requireMainActivity().resources.displayMetrics.density).toInt()
        if (dp < 350) {
            menu.findItem(R.id.action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menu.findItem(R.id.action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        updateMenuVisibility()
    }

    /**
     * In states 2 and 3 the title names the open panel, or is empty when none is open; in other
     * states it is the current project's name, or the app name when no project is set.
     */
    fun updateTitle() {
        when (vm.stateLive.value) {
            3 -> {
                requireMainActivity().title = if ((binding!!.q as ConstraintLayout).isEnabled)
                    getString(R.string.stroke_width)
                else
                    ""
            }
            2 -> {
                requireMainActivity().title = when {
                    (binding!!.m as Ruler).isEnabled -> getString(R.string.intensity)
                    (binding!!.q as ConstraintLayout).isEnabled -> getString(R.string.stroke_width)
                    else -> ""
                }
            }
            else -> {
                requireMainActivity().getViewModel().currentProject?.let {
                    requireMainActivity().title = it.name
                } ?: run {
                    requireMainActivity().title = getString(R.string.app_name)
                }
            }
        }
    }

    /**
     * Inflates the layout and binds views by hand; a missing view ID ends in an exception rather
     * than a null field in the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
        val inflaterView = inflater.inflate(R.layout.fragment_home, container, false)
        // Binds every child view; the first one that is missing is reported by its ID
        val missingId = run {
            val blurRadius = inflaterView.findViewById<TextView>(R.id.blur_radius)
                ?: return@run R.id.blur_radius
            val bottomButtons = inflaterView.findViewById<ConstraintLayout>(R.id.bottom_buttons)
                ?: return@run R.id.bottom_buttons
            val butBlur = inflaterView.findViewById<ImageButton>(R.id.but_blur)
                ?: return@run R.id.but_blur
            val butExport = inflaterView.findViewById<ImageButton>(R.id.but_export)
                ?: return@run R.id.but_export
            val butMove = inflaterView.findViewById<ImageButton>(R.id.but_move)
                ?: return@run R.id.but_move
            val butPickAPhoto = inflaterView.findViewById<ImageButton>(R.id.but_pick_a_photo)
                ?: return@run R.id.but_pick_a_photo
            val butPixelate = inflaterView.findViewById<ImageButton>(R.id.but_pixelate)
                ?: return@run R.id.but_pixelate
            val butRubber = inflaterView.findViewById<ImageButton>(R.id.but_rubber)
                ?: return@run R.id.but_rubber
            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            val mainLayout = inflaterView as ConstraintLayout
            val pixelRadius = inflaterView.findViewById<TextView>(R.id.pixel_radius)
                ?: return@run R.id.pixel_radius
            val previewBall = inflaterView.findViewById<PreviewBall>(R.id.preview_ball)
                ?: return@run R.id.preview_ball
            val renderView = inflaterView.findViewById<RenderView>(R.id.render_view)
                ?: return@run R.id.render_view
            val ruler = inflaterView.findViewById<Ruler>(R.id.ruler)
                ?: return@run R.id.ruler
            val strokeBlurSlider = inflaterView.findViewById<SeekBar>(R.id.stroke_blur_slider)
                ?: return@run R.id.stroke_blur_slider
            val strokeWidthCancel = inflaterView.findViewById<ImageButton>(R.id.stroke_width_cancel)
                ?: return@run R.id.stroke_width_cancel
            val strokeWidthCheckbox = inflaterView.findViewById<CheckBox>(R.id.stroke_width_checkbox)
                ?: return@run R.id.stroke_width_checkbox
            val strokeWidthContainer = inflaterView.findViewById<ConstraintLayout>(R.id.stroke_width_container)
                ?: return@run R.id.stroke_width_container
            val strokeWidthOk = inflaterView.findViewById<ImageButton>(R.id.stroke_width_ok)
                ?: return@run R.id.stroke_width_ok
            val strokeWidthSlider = inflaterView.findViewById<SeekBar>(R.id.stroke_width_slider)
                ?: return@run R.id.stroke_width_slider
            // The arguments follow the order of FragmentHomeBinding's constructor parameters, so
            // reordering them would mix up views of the same type.
            binding = FragmentHomeBinding(
                blurRadius, bottomButtons, butBlur, butExport,
                butMove, butPickAPhoto, butPixelate, butRubber,
                mainLayout, pixelRadius, previewBall, renderView, ruler, strokeBlurSlider,
                strokeWidthCancel, strokeWidthCheckbox, strokeWidthContainer, strokeWidthOk, strokeWidthSlider
            )
            // This non-local return leaves onCreateView itself, so the code after run executes
            // only when one of the lookups returned its missing ID.
            return mainLayout
        }
        // getResourceName gives the full resource name for the error message instead of the bare
        // integer ID.
        val resourceName = inflaterView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Every item returns true, so the call is reported as handled even for IDs not listed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the activity is busy, every menu item, the home button included, is swallowed and
        // only a "please wait" toast appears near the top.
        if (requireMainActivity().isProcessing()) {
            val message = getString(R.string.please_wait)
            Toast.makeText(requireMainActivity(), message, Toast.LENGTH_SHORT).also {
                it.setGravity(Gravity.TOP, 0, DensityUtils.dp(56, requireMainActivity()))
            }.show()
            return true
        }
        when (item.itemId) {
            // Opens the navigation drawer; failures, including a null drawer hitting the !!, are
            // printed and otherwise ignored.
            android.R.id.home -> {
                try {
                    val drawer = requireMainActivity().findViewById<DrawerLayout>(R.id.drawer_layout)
                    drawer!!.openDrawer(Gravity.LEFT)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            R.id.action_cancel -> {
                // Nothing is discarded here; the choice goes to ActionCallback with code 2.
                DensityUtils.show(
                    requireMainActivity(),
                    null,
                    R.string.discard_changes_quest,
                    0,
                    0,
                    ActionCallback(this, 2),
                    null,
                    221,
                )
            }
            // Opens the Ruler with a range that depends on isRendered, shows the current radius,
            // and switches the menu to the OK-only layout.
            R.id.action_intensity -> {
                // Saves the starting strength so that hideRuler can tell whether the user changed
                // it.
                initialIntensity = requireMainActivity().blurStrength
                val currentIntensity =
                    if (EditorViewModel.isRendered) requireMainActivity().pixelRadius else requireMainActivity().blurRadius
                // The range is 0 to 30 for pixelation and 0 to 25 otherwise, always in whole steps
                // of 1.
                val maxIntensity = if (EditorViewModel.isRendered) 30 else 25
                val rulerCallback = FragmentCallback(this, 4)
                (binding!!.m as Ruler).isEnabled = true
                DensityUtils.revealView(binding!!.m as Ruler)
                val ruler = binding!!.m as Ruler
                // With min 0, max 25 and step 1, each product minus its integer part is already 0,
                // so none of the three loops runs and precision stays 1; a max of 2.5 would raise
                // it to 10.
                val minValue = 0f
                val maxValue = maxIntensity.toFloat()
                // Find the power of ten that makes the minimum, the maximum and the step whole numbers
                var minPrecision = 1f
                var scaledMin = minValue * 1f
                while (scaledMin - scaledMin.toInt() != 0f) {
                    minPrecision *= 10f
                    scaledMin = minValue * minPrecision
                }
                ruler.precision = minPrecision
                var maxPrecision = 1f
                var scaledMax = maxValue * 1f
                while (scaledMax - scaledMax.toInt() != 0f) {
                    maxPrecision *= 10f
                    scaledMax = maxValue * maxPrecision
                }
                if (maxPrecision > ruler.precision) {
                    ruler.precision = maxPrecision
                }
                var stepPrecision = 1f
                var scaledStep = 1f
                while (scaledStep - scaledStep.toInt() != 0f) {
                    stepPrecision *= 10f
                    scaledStep = 1f * stepPrecision
                }
                if (stepPrecision > ruler.precision) {
                    ruler.precision = stepPrecision
                }
                // decimals counts the powers of ten in precision: a precision of 1 gives 0
                // decimals, and 100 gives 2 because 100/10 and 100/100 are both at least 1.
                ruler.decimals = 0
                var divisor = 10f
                while (ruler.precision / divisor >= 1f) {
                    ruler.decimals++
                    divisor *= 10f
                }
                // Ruler values are stored as scaled integers, so precision 1 gives min 0, max 25
                // or 30, and step 1; updateRange is called only after all three are set.
                ruler.minValue = (minValue * ruler.precision).toInt()
                ruler.maxValue = (maxValue * ruler.precision).toInt()
                ruler.stepValue = (1f * ruler.precision).toInt()
                ruler.updateRange()
                (binding!!.m as Ruler).setOnVisibleValueChanged(rulerCallback)
                (binding!!.m as Ruler).setCurrentValue(currentIntensity.toFloat())
                // View.post queues RulerLayoutAction on the UI thread, so it runs after the
                // current pass rather than immediately.
                binding!!.m.post(RulerLayoutAction(this))
                // The Ruler is already enabled here, so updateMenuVisibility takes its OK-only
                // branch and updateTitle shows the intensity title.
                updateMenuVisibility()
                updateViewVisibility()
            }
            R.id.action_ok -> onOkPressed()
            // Redo moves the last entry from redoStack back onto undoStack after replaying it, and
            // undo does the reverse. An empty stack does nothing, but the icons are still
            // refreshed.
            R.id.action_redo -> {
                if (requireMainActivity().getViewModel().redoStack.isNotEmpty()) {
                    // Pops the most recent entry by removing the last index, so the stacks work as
                    // last-in, first-out.
                    val edit = requireMainActivity().getViewModel().redoStack.removeAt(requireMainActivity().getViewModel().redoStack.size - 1)
                    edit.redo()
                    requireMainActivity().getViewModel().undoStack.add(edit)
                }
                updateUndoRedoIcons()
            }
            // Toggles the stroke panel, using q's enabled flag as the record of whether it is
            // open.
            R.id.action_stroke_width -> setStrokeWidthVisible(!(binding!!.q as ConstraintLayout).isEnabled)
            R.id.action_undo -> {
                if (requireMainActivity().getViewModel().undoStack.isNotEmpty()) {
                    val edit = requireMainActivity().getViewModel().undoStack.removeAt(requireMainActivity().getViewModel().undoStack.size - 1)
                    edit.undo()
                    requireMainActivity().getViewModel().redoStack.add(edit)
                }
                updateUndoRedoIcons()
            }
        }
        return true
    }

    /**
     * An enabled item shows its icon at alpha 255; an empty stack disables the item and dims its
     * icon to 64 of 255.
     */
    fun updateUndoRedoIcons() {
        val menu = optionsMenu ?: return
        val hasUndo = requireMainActivity().getViewModel().undoStack.isNotEmpty()
        val hasRedo = requireMainActivity().getViewModel().redoStack.isNotEmpty()

        menu.findItem(R.id.action_undo).apply {
            isEnabled = hasUndo
            icon?.alpha = if (hasUndo) 255 else 64
        }
        menu.findItem(R.id.action_redo).apply {
            isEnabled = hasRedo
            icon?.alpha = if (hasRedo) 255 else 64
        }
    }

    /**
     * Dropping the view references lets the views be collected, but any later binding!! will now
     * throw until onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        optionsMenu = null
        binding = null
    }

    /**
     * Only one of three cases runs on resume: not firstLaunch navigates to drawing;
     * rateDialogShown clears both flags and asks before opening the pending project;
     * restoredFromState clears the project but keeps currentProject.
     */
    override fun onResume() {
        super.onResume()
        if (!requireMainActivity().firstLaunch) {
            navigateTo(R.id.destination_drawing)
        } else if (requireMainActivity().rateDialogShown) {
            requireMainActivity().rateDialogShown = false
            requireMainActivity().restoredFromState = false
            requireMainActivity().pendingProjectName?.let { confirmOpenProject(it) }
        } else if (requireMainActivity().restoredFromState) {
            requireMainActivity().restoredFromState = false
            DensityUtils.hideView(binding!!.f as ImageButton)
            // Hidden as resetToHome does, so no layout pass centres the picture on the emptied
            // rects.
            DensityUtils.hideView(binding!!.l as RenderView)
            // The false argument leaves currentProject and the image cache untouched, unlike
            // resetToHome.
            clearProject(false)
            lifecycleScope.launch { initImagePreviewJob(this@MainFragment) }
        }
        // Loads an interstitial on every resume whenever the activity has an interstitialHelper.
        requireMainActivity().interstitialHelper?.let { requireMainActivity().loadInterstitialAd() }
    }

    /**
     * Wires listeners, syncs the sliders and checkbox to the stored scales, closes both panels,
     * starts observing state, and loads any project name left in the view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One listener with code 2 is shared by f, e, c, g, h and d.
        val clickListener = MainFragmentClickListener(this, 2)
        (binding!!.f as ImageButton).setOnClickListener(clickListener)
        // Landscape uses screenWidth and portrait uses screenHeight, the same choice
        // onConfigurationChanged makes.
        val displaySize =
            if (requireMainActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) MainActivity.screenWidth else MainActivity.screenHeight
        updateButtonMargin(displaySize)
        (binding!!.e as ImageButton).setOnClickListener(clickListener)
        (binding!!.c as ImageButton).setOnClickListener(clickListener)
        (binding!!.g as ImageButton).setOnClickListener(clickListener)
        (binding!!.h as ImageButton).setOnClickListener(clickListener)
        (binding!!.d as ImageButton).setOnClickListener(clickListener)

        (binding!!.s as SeekBar).max = 200
        // The slider stores the square root of maxScale times 100: maxScale 4 gives 200, which is
        // the slider maximum, and maxScale 1 gives 100.
        val strokeProgress = (sqrt(EditorViewModel.maxScale.toDouble()).toFloat() * 100f).toInt()
        (binding!!.s as SeekBar).progress = strokeProgress
        // The blur slider is minScale times 100, so 0.5 gives 50.
        val blurProgress = (EditorViewModel.minScale * 100f).toInt()
        (binding!!.n as SeekBar).progress = blurProgress

        binding!!.p.isChecked = requireMainActivity().getViewModel().fitToScreen
        (binding!!.p as CheckBox).setOnClickListener(MainFragmentClickListener(this, 0))
        // A single SeekBarListener serves both sliders.
        val seekBarListener = SeekBarListener(this)
        (binding!!.s as SeekBar).setOnSeekBarChangeListener(seekBarListener)
        (binding!!.n as SeekBar).setOnSeekBarChangeListener(seekBarListener)

        // r and o share a listener with code 1.
        val panelClickListener = MainFragmentClickListener(this, 1)
        (binding!!.r as ImageButton).setOnClickListener(panelClickListener)
        (binding!!.o as ImageButton).setOnClickListener(panelClickListener)

        (binding!!.q as ConstraintLayout).isEnabled = false
        (binding!!.m as Ruler).isEnabled = false

        // Observing with viewLifecycleOwner stops the observer at onDestroyView, so it never
        // touches a nulled binding.
        vm.stateLive.observe(viewLifecycleOwner, Observer(FragmentCallback(this, 2)::invoke))

        // The name is cleared before loading, so a recreated view does not load the same project a
        // second time.
        val projectName = requireMainActivity().getViewModel().projectName
        projectName?.let {
            requireMainActivity().getViewModel().projectName = null
            loadImage(it)
        }
    }

    /**
     * Closes the innermost open element first: the stroke panel, then the Ruler, then states 2 and
     * 3 through onOkPressed; only after that does it start a new project or ask about exiting.
     */
    override fun refreshUi() {
        when {
            (binding!!.q as ConstraintLayout).isEnabled -> setStrokeWidthVisible(false)
            (binding!!.m as Ruler).isEnabled -> {
                hideRuler()
                updateMenuVisibility()
                updateViewVisibility()
            }
            else -> {
                when (vm.stateLive.value) {
                    2, 3 -> onOkPressed()
                    else -> {
                        // When a project or image exists, startNewProject handles it; otherwise an
                        // exit confirmation is shown, with its answer going to ActionCallback code
                        // 1.
                        if (EditorViewModel.projectCreated || EditorViewModel.loadedImage != null) {
                            startNewProject()
                        } else {
                            ExitWithAdDialog().apply {
                                okText = this@MainFragment.getString(R.string.yes)
                                cancelText = this@MainFragment.getString(R.string.no)
                                messageText = this@MainFragment.getString(R.string.exit_confirmation)
                                listener = ActionCallback(this@MainFragment, 1)
                            }.show(requireMainActivity().supportFragmentManager, "ExitWithAdDialog")
                        }
                    }
                }
            }
        }
    }

    override fun onMenuItemSelected(item: MenuItem) {
        // Applies the same busy guard as onOptionsItemSelected, but since this method returns
        // nothing it simply stops.
        if (requireMainActivity().isProcessing()) {
            val message = getString(R.string.please_wait)
            Toast.makeText(requireMainActivity(), message, Toast.LENGTH_SHORT).also {
                it.setGravity(Gravity.TOP, 0, DensityUtils.dp(56, requireMainActivity()))
            }.show()
            return
        }
        when (item.itemId) {
            R.id.nav_new_project -> startNewProject()
            R.id.nav_help -> navigateTo(R.id.destination_help)
            R.id.nav_export -> showExportDialog()
            R.id.destination_my_projects -> navigateTo(R.id.destination_my_projects)
            R.id.destination_my_images -> navigateTo(R.id.destination_my_images)
            R.id.nav_screen_rotation -> {
                // optionValues holds an ID, a string and a drawable for each of the two options;
                // selectedId marks the option that matches the current static flag, and the choice
                // goes to FragmentCallback code 5.
                TwoOptionsDialog().apply {
                    optionValues[0] = R.id.lock_rotation
                    optionValues[1] = R.string.lock
                    optionValues[2] = R.drawable.ic_lock_screen_rotation_24
                    optionValues[3] = R.id.unlock_rotation
                    optionValues[4] = R.string.unlock
                    optionValues[5] = R.drawable.ic_unlock_screen_rotation_24
                    selectedId = if (EditorViewModel.rotationLocked) R.id.lock_rotation else R.id.unlock_rotation
                    callback = FragmentCallback(this@MainFragment, 5)
                }.show(requireMainActivity().supportFragmentManager, "ScreenRotationDialog")
            }
            // Built the same way as the rotation dialog, but with the swipe lock flag and
            // FragmentCallback code 6.
            R.id.nav_swipe_right -> {
                TwoOptionsDialog().apply {
                    optionValues[0] = R.id.lock_swipe
                    optionValues[1] = R.string.lock
                    optionValues[2] = R.drawable.ic_lock_swipe_24
                    optionValues[3] = R.id.unlock_swipe
                    optionValues[4] = R.string.unlock
                    optionValues[5] = R.drawable.ic_unlock_swipe_24
                    selectedId = if (EditorViewModel.swipeLocked) R.id.lock_swipe else R.id.unlock_swipe
                    callback = FragmentCallback(this@MainFragment, 6)
                }.show(requireMainActivity().supportFragmentManager, "SwipeDialog")
            }
            R.id.nav_save -> {
                // Saves the current project and reports the result through ActionCallback code 3.
                requireMainActivity().saveProject(ActionCallback(this, 3))
            }
            // Asks for a project name first, and the answer goes to FragmentCallback code 1.
            R.id.nav_save_as -> requireMainActivity().showProjectNameDialog(FragmentCallback(this, 1))
        }
    }

    /**
     * The rationale dialog with a retry option appears only when the platform says a rationale
     * should be shown. The permission is the one asked for: on SDK 33 and up READ_MEDIA_IMAGES,
     * below it WRITE_EXTERNAL_STORAGE for the export (code 10) and READ_EXTERNAL_STORAGE otherwise.
     */
    override fun onPermissionDenied(requestCode: Int) {
        val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            requireMainActivity(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else if (requestCode == 10) Manifest.permission.WRITE_EXTERNAL_STORAGE else Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // When the platform reports that no rationale is needed, nothing is shown; the retry
        // option sends the same requestCode to PermissionRequest.
        if (showRationale) {
            val rationale = R.string.image_permission_rationale
            val retryText = R.string.retry
            val cancelText = R.string.cancel
            DensityUtils.show(requireMainActivity(), R.string.permission_denied, rationale, retryText, cancelText, PermissionRequest(this, requestCode, 1), null, 208)
        }
    }

    /**
     * Code 10 repeats the export saved in the pending fields, code 20 opens My Images, and any
     * other code is ignored.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            10 -> exportImage(pendingImagePath!!, pendingImageName!!, pendingWidth, pendingHeight, pendingCallback)
            20 -> navigateTo(R.id.destination_my_images)
        }
    }

    /**
     * Runs release, refresh and finish on editorState in that order on Dispatchers.Default,
     * reading the state again before each step, then resets scale progress and both tool modes and
     * moves to state 1.
     */
    suspend fun refreshImageState(fromBackground: Boolean) {
        requireMainActivity().getViewModel().editorState?.let { withContext(Dispatchers.Default) { it.release() } }
        requireMainActivity().getViewModel().editorState?.let { withContext(Dispatchers.Default) { it.refresh() } }
        requireMainActivity().getViewModel().editorState?.let { withContext(Dispatchers.Default) { it.finish() } }
        requireMainActivity().getViewModel().scaleState?.currentProgress = 0f
        requireMainActivity().refreshAll()
        subToolMode = 1
        toolMode = 2
        // LiveData.postValue may be called from any thread and delivers on the main thread later,
        // so it is used when the caller is off the main thread.
        if (fromBackground) {
            vm.state.postValue(1)
        } else {
            vm.setState(1)
        }
    }

    /**
     * Animates scaleState from its current progress to the requested one; when there is no
     * scaleState the start is 0, and when the two are equal the callback runs at once without
     * launching anything.
     */
    fun animateScale(progress: Float, callback: ActionCallback) {
        val scaleProgress = if (requireMainActivity().getViewModel().scaleState == null) 0f else requireMainActivity().getViewModel().scaleState.currentProgress
        if (progress != scaleProgress) lifecycleScope.launch { MainFragmentLoadLambda(this@MainFragment, scaleProgress, progress, callback) }
        else callback.invoke()
    }

    /**
     * When permission is not yet granted, the arguments are kept in the pending fields so that
     * onPermissionGranted(10) can retry the export.
     */
    fun exportImage(path: String, name: String, width: Int, height: Int, callback: ExportCallback?) {
        // A true result from requestPermission means the export can start now; otherwise the
        // arguments are kept for onPermissionGranted(10).
        if (requireMainActivity().requestPermission(10, if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES" else "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The please-wait indicator is shown before the save coroutine is launched, so it is
            // visible while the work runs.
            MainActivity.showPleaseWait(requireMainActivity())
            lifecycleScope.launch { MainFragmentSaveLambda(this@MainFragment, callback, width, height, name, path) }
        } else {
            pendingImagePath = path
            pendingImageName = name
            pendingWidth = width
            pendingHeight = height
            pendingCallback = callback
        }
    }

    /**
     * Gives editorState a bitmap of the requested size, reusing the current one only when the size
     * matches and the state is 1; on failure it resets the image state and restores the current
     * bitmap.
     */
    suspend fun renderBitmap(width: Int, height: Int): Bitmap {
        val editorState = requireMainActivity().getViewModel().editorState!!
        val currentBitmap = editorState.bitmap
        return try {
            // Example: a current 800x600 bitmap with a request of 800x600 in state 1 returns the
            // same bitmap in fast mode; any other size, or any other state, allocates a new one.
            if (currentBitmap.width == width && currentBitmap.height == height && vm.stateLive.value == 1) {
                editorState.setImage(currentBitmap, scale = true, fast = true)
                return currentBitmap
            }
            val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            editorState.setImage(newBitmap, scale = true, fast = false)
            newBitmap
        } catch (e: Exception) {
            // The reset passes fromBackground = true, so the state change goes through postValue
            // before the old bitmap is set again.
            refreshImageState(true)
            editorState.setImage(currentBitmap, scale = true, fast = true)
            currentBitmap
        }
    }

    /**
     * Stores the radius for the active mode and returns the value to apply; the rendered branch
     * adds 1000, so 12 returns 1012.0 there and 12.0 otherwise.
     */
    fun setIntensityValue(intensity: Int): Float {
        return if (EditorViewModel.isRendered) {
            requireMainActivity().pixelRadius = intensity
            (1000 + intensity).toFloat()
        } else {
            requireMainActivity().blurRadius = intensity
            intensity.toFloat()
        }
    }

    /**
     * True in toolMode 1, or whenever the state is 3, whatever the tool mode.
     */
    val isMoveToolActive: Boolean
        get() = toolMode == 1 || vm.stateLive.value == 3

    /**
     * The JVM getter is named hasPendingChanges rather than getHasPendingChanges; the value is
     * true once either mode differs from the defaults 2 and 1 that clearProject restores.
     */
    @get:JvmName("hasPendingChanges")
    val hasPendingChanges: Boolean
        get() = toolMode != 2 || subToolMode != 1

    /**
     * This checks only the fragment's own state value of 3, not the activity's isProcessing().
     */
    val isProcessing: Boolean
        get() = vm.stateLive.value == 3

    /**
     * Maps a destination ID to a navigation action; unknown IDs do nothing, and errors such as a
     * missing NavController or an invalid action are printed rather than thrown.
     */
    fun navigateTo(destination: Int) {
        try {
            val navController = NavHostFragment.findNavController(this)
            when (destination) {
                R.id.destination_drawing -> navController.navigate(R.id.action_home_to_drawing)
                // Restores full icon alpha on undo and redo before leaving, so the disabled
                // dimming is not carried over.
                R.id.destination_help -> {
                    optionsMenu?.let {
                        it.findItem(R.id.action_undo).icon?.alpha = 255
                        it.findItem(R.id.action_redo).icon?.alpha = 255
                    }
                    navController.navigate(R.id.action_home_to_help)
                }
                R.id.destination_image_picker -> navController.navigate(R.id.action_home_to_image_picker)
                R.id.destination_my_images -> {
                    // This waits for permission under request code 20. If the permission is not
                    // granted now, navigation happens later from onPermissionGranted.
                    if (requireMainActivity().requestPermission(20, if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES" else "android.permission.READ_EXTERNAL_STORAGE")) {
                        navController.navigate(R.id.action_home_to_my_images)
                    }
                }
                R.id.destination_my_projects -> navController.navigate(R.id.action_home_to_my_projects)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Re-places f for the new orientation and, if the Ruler is open, drops its draw cache and
     * resets it to the stored radius.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val displaySize = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) MainActivity.screenWidth else MainActivity.screenHeight
        updateButtonMargin(displaySize)
        if ((binding!!.m as Ruler).isEnabled) {
            (binding!!.m as Ruler).drawCache = null
            (binding!!.m as Ruler).invalidate()
            val value = if (EditorViewModel.isRendered) requireMainActivity().pixelRadius.toFloat() else requireMainActivity().blurRadius.toFloat()
            (binding!!.m as Ruler).setCurrentValue(value)
        }
    }

    /**
     * Does nothing unless the Ruler is visible; otherwise it closes the Ruler and, if the strength
     * changed, adds an undo entry and saves the radius.
     */
    fun hideRuler() {
        if ((binding!!.m as Ruler).visibility == View.VISIBLE) {
            (binding!!.m as Ruler).isEnabled = false
            DensityUtils.concealView(binding!!.m as Ruler)
            // The undo entry records the new strength and initialIntensity; the radius is saved
            // under "key_pr" when rendered and under "key_br" otherwise.
            if (initialIntensity != requireMainActivity().blurStrength) {
                requireMainActivity().pushHistory(EditAction(requireMainActivity(), requireMainActivity().blurStrength, initialIntensity))
                if (EditorViewModel.isRendered) DensityUtils.putState(requireMainActivity(), "key_pr", requireMainActivity().pixelRadius)
                else DensityUtils.putState(requireMainActivity(), "key_br", requireMainActivity().blurRadius)
            }
        }
    }

    /**
     * With a project open, the save-changes prompt gets two actions: MainFragmentSavedToastAction
     * wraps the open action, and the open action alone is the other choice; without a project the
     * project opens at once.
     */
    fun confirmOpenProject(name: String) {
        val openProject = ImageListUpdateAction(this, 0, name)
        if (EditorViewModel.projectCreated) {
            DensityUtils.show(requireMainActivity(), R.string.you_have_an_open_project, R.string.save_changes_quest, 0, 0, MainFragmentSavedToastAction(this, openProject, 1), openProject, 156)
        } else {
            openProject.invoke()
        }
    }

    /**
     * Marks loading, shows please-wait, and hands completion to FragmentCallback code 0, which
     * receives true directly when the same path is already loaded.
     */
    fun loadImage(imagePath: String) {
        isLoadingImage = true
        MainActivity.showPleaseWait(requireMainActivity())
        val viewModel = requireMainActivity().getViewModel()
        val flagCallback = FragmentCallback(this, 0)
        if (EditorViewModel.loadedImage?.path == imagePath) {
            flagCallback(true)
        } else {
            // The task runs in the activity view model's scope on the main dispatcher, so it is
            // not cancelled when this fragment's view is destroyed.
            viewModel.viewModelScope.launch(Dispatchers.Main) { flagCallbackTask(flagCallback, viewModel, imagePath) }
        }
    }

    /**
     * Creates scaleState lazily from loadedImage, so an image must already be loaded; it then
     * starts at most one update job at a time.
     */
    fun setIntensity(intensity: Float) {
        if (requireMainActivity().getViewModel().scaleState == null) {
            requireMainActivity().getViewModel().scaleState = ScaleState(requireMainActivity(), EditorViewModel.loadedImage!!)
        }
        // Coalescing: calls with 5, 7 and 9 in quick succession start a job for 5, then 7 and 9
        // only overwrite pendingIntensity, which ends at 9; a value equal to blurStrength starts
        // nothing.
        if (intensityUpdating) pendingIntensity = intensity
        else {
            if (intensity != requireMainActivity().blurStrength) {
                intensityUpdating = true
                requireMainActivity().blurStrength = intensity
                pendingIntensity = intensity
                MainActivity.showPleaseWait(requireMainActivity())
                lifecycleScope.launch { updateProgressJob(this@MainFragment) }
            }
        }
    }

    /**
     * While the Ruler is open, OK only closes it; otherwise reloadProjectsJob runs.
     */
    fun onOkPressed() {
        if ((binding!!.m as Ruler).isEnabled) {
            hideRuler()
            updateMenuVisibility()
            updateViewVisibility()
        } else {
            lifecycleScope.launch { reloadProjectsJob(this@MainFragment) }
        }
    }

    /**
     * Releases everything tied to the open image: bitmaps are recycled before their references are
     * dropped, and only a ready scaleState has its resources released.
     */
    fun clearProject(isClear: Boolean) {
        requireMainActivity().getViewModel().editorState?.let { editorState ->
            editorState.bitmap.recycle()
            editorState.previewBitmap?.recycle()
            editorState.cropBitmap?.recycle()
            editorState.previewBitmap = null
            editorState.cropBitmap = null
        }
        requireMainActivity().getViewModel().editorState = null
        // refreshAll runs after editorState and scaleState are null and both rects are empty, so
        // it sees the cleared state.
        requireMainActivity().getViewModel().scaleState?.let {
            if (it.ready) it.releaseResources()
        }
        requireMainActivity().getViewModel().scaleState = null
        requireMainActivity().getViewModel().cropRect.setEmpty()
        requireMainActivity().getViewModel().tempRect.setEmpty()
        requireMainActivity().refreshAll()
        requireMainActivity().getViewModel().projectName = null
        EditorViewModel.skipLoad = false
        EditorViewModel.projectCreated = false
        EditorViewModel.loadedImage?.let {
            it.bitmap.recycle()
            it.original.recycle()
        }
        EditorViewModel.loadedImage = null
        subToolMode = 1
        toolMode = 2
        // Only a full clear also forgets currentProject and empties the image cache; the restore
        // path in onResume passes false.
        if (isClear) {
            requireMainActivity().getViewModel().currentProject = null
            ImageUtils.clear(ImageUtils.cacheFor(requireMainActivity()))
        }
    }

    /**
     * Sizes the preview ball from the soft margin plus half the stroke, scaled by zoom and
     * doubled, plus DensityUtils.dp(4, ...).
     */
    fun updatePreviewBall() {
        val strokeWidth = requireMainActivity().getStrokeWidth()
        val extraSpace = BrushMath.softMargin(strokeWidth, EditorViewModel.minScale)
        // Example: a margin of 5, a stroke of 20 and a zoom of 1.5 give ceil((5 + 10) * 1.5 * 2) =
        // 45 before the padding is added.
        val ballSize = ceil(((extraSpace + requireMainActivity().getStrokeWidth() / 2f) * requireMainActivity().getViewModel().zoom * 2).toDouble()).toInt()
        val newSize = DensityUtils.dp(4, requireMainActivity()) + ballSize
        val params = (binding!!.k as PreviewBall).layoutParams
        params.width = newSize
        params.height = newSize
        (binding!!.k as PreviewBall).layoutParams = params
        (binding!!.k as PreviewBall).setPathThickness(strokeWidth)
    }

    /**
     * Without a loaded image only a toast appears; otherwise the dialog is filled from the loaded
     * image and the current project.
     */
    fun showExportDialog() {
        if (EditorViewModel.loadedImage != null) {
            requireMainActivity().prepareExport()
            val dialog = ExportDialog()
            // File types ending in png or webp export as png, and all others as jpg, so
            // "image/webp" becomes png.
            val fileType = if (EditorViewModel.loadedImage!!.fileType.endsWith("png") || EditorViewModel.loadedImage!!.fileType.endsWith("webp")) {
                "png"
            } else {
                "jpg"
            }
            dialog.format = fileType
            val project = requireMainActivity().getViewModel().currentProject
            dialog.fileName = project?.name
            dialog.width = EditorViewModel.loadedImage!!.scaledWidth()
            dialog.height = EditorViewModel.loadedImage!!.scaledHeight()
            dialog.originalWidth = EditorViewModel.loadedImage!!.width
            dialog.originalHeight = EditorViewModel.loadedImage!!.height
            // The dialog cannot be cancelled, so it closes only through its own buttons and
            // ExportDialogCallback code 1.
            dialog.isCancelable = false
            dialog.callback = ExportDialogCallback(this, 1)
            DensityUtils.showDialog(requireMainActivity(), dialog, "ExportDialog")
        } else {
            val message = getString(R.string.nothing_to_export)
            Toast.makeText(requireMainActivity(), message, Toast.LENGTH_SHORT).also {
                it.setGravity(Gravity.TOP, 0, DensityUtils.dp(56, requireMainActivity()))
            }.show()
        }
    }

    /**
     * Opening snapshots both scales and syncs the sliders and checkbox before the preview ball is
     * shown; closing hides the ball and removes the scale listener only if the ball was visible.
     */
    fun setStrokeWidthVisible(isVisible: Boolean) {
        if (isVisible) {
            DensityUtils.revealView(binding!!.q as ConstraintLayout)
            (binding!!.q as ConstraintLayout).isEnabled = true
            savedStrokeWidth = EditorViewModel.maxScale
            savedStrokeBlur = EditorViewModel.minScale
            val progress = (sqrt(EditorViewModel.maxScale.toDouble()).toFloat() * 100).toInt()
            (binding!!.s as SeekBar).progress = progress
            binding!!.n.progress = (EditorViewModel.minScale * 100f).toInt()
            binding!!.p.isChecked = requireMainActivity().getViewModel().fitToScreen
        } else {
            DensityUtils.concealView(binding!!.q as ConstraintLayout)
            (binding!!.q as ConstraintLayout).isEnabled = false
        }
        if (isVisible) {
            DensityUtils.revealView(binding!!.k as PreviewBall)
            binding!!.k.setScaleFactor(requireMainActivity().getViewModel().zoom)
            (binding!!.k as PreviewBall).setPathThickness(requireMainActivity().getStrokeWidth())
            (binding!!.l as RenderView).setOnScaleFactorUpdated(ActionCallback(this, 6))
            updatePreviewBall()
        } else {
            if ((binding!!.k as PreviewBall).visibility == View.VISIBLE) {
                DensityUtils.concealView(binding!!.k as PreviewBall)
                (binding!!.l as RenderView).setOnScaleFactorUpdated(null)
            }
        }
        // Also refreshes the undo/redo icons and the title, since both depend on the panel's
        // enabled flag.
        updateMenuVisibility()
    }

    /**
     * With no image loaded it only reveals f; with a project open it asks about saving through
     * ActionCallback codes 8 and 9; otherwise it resets directly.
     */
    fun startNewProject() {
        if (EditorViewModel.loadedImage == null) {
            DensityUtils.revealView(binding!!.f as ImageButton)
            return
        }
        if (EditorViewModel.projectCreated) {
            DensityUtils.show(
                requireMainActivity(),
                null,
                R.string.save_changes_quest,
                0,
                0,
                ActionCallback(this, 8),
                ActionCallback(this, 9),
                157,
            )
        } else {
            resetToHome()
        }
    }

    /**
     * The only method that tolerates a destroyed view: it returns early when binding is null.
     */
    fun resetToHome() {
        if (binding == null) return
        DensityUtils.hideView(binding!!.l as RenderView)
        DensityUtils.hideView(binding!!.b as ConstraintLayout)
        // The full clear also drops currentProject and the cache, and the state then drops to 0.
        clearProject(true)
        vm.setState(0)
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Reloads the full-size image from disk when the requested size equals the loaded image's
         * own size and the current bitmap differs in both dimensions; every other case, and every
         * failure, falls back to renderBitmap.
         */
        @JvmStatic
        suspend fun buildBitmap(fragment: MainFragment, width: Int, height: Int): Bitmap {
            val editorState = fragment.requireMainActivity().getViewModel().editorState!!
            val loaded1 = EditorViewModel.loadedImage!!
            val currentBitmap = editorState.bitmap
            val currentWidth = currentBitmap.width
            val currentHeight = currentBitmap.height
            // Example: a loaded image of 4000x3000 with a current bitmap of 2000x1500 reloads for
            // a request of 4000x3000, but a request of 2000x1500 goes to renderBitmap.
            val needsBitmapReload = (width == loaded1.width && height == EditorViewModel.loadedImage!!.height
                    && width != currentWidth && height != currentHeight)
            if (!needsBitmapReload) return fragment.renderBitmap(width, height)
            try {
                var newBitmap: Bitmap? = ImageUtils.decodeBitmap(EditorViewModel.loadedImage!!.path, 1, Bitmap.Config.ARGB_8888)
                // Conversion happens only when the decoded bitmap is immutable or uses another
                // config: it is drawn onto a new ARGB_8888 bitmap of the requested size, and the
                // decoded one is recycled.
                if (newBitmap != null && (!newBitmap.isMutable || newBitmap.config != Bitmap.Config.ARGB_8888)) {
                    try {
                        val mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        Canvas(mutableBitmap).drawBitmap(newBitmap, 0f, 0f, null)
                        newBitmap.recycle()
                        newBitmap = mutableBitmap
                    } catch (convertError: Exception) {
                        // If the conversion fails, the decoded bitmap is recycled and newBitmap
                        // becomes null, so the check below falls through.
                        newBitmap?.recycle()
                        newBitmap = null
                    }
                }
                // setImage gets scale = false here, because the bitmap already has the image's own
                // dimensions.
                if (newBitmap != null && newBitmap.isMutable && newBitmap.config == Bitmap.Config.ARGB_8888) {
                    fragment.requireMainActivity().getViewModel().editorState!!.setImage(newBitmap, scale = false, fast = false)
                    return newBitmap
                }
                // A bitmap that could not be used is recycled before falling back to the current
                // size.
                newBitmap?.recycle()
                return fragment.renderBitmap(currentWidth, currentHeight)
            } catch (setError: Exception) {
                // Any failure during decoding or setImage ends in a render at the current bitmap's
                // size, not the requested one.
                return fragment.renderBitmap(currentWidth, currentHeight)
            }
        }
    }

    /** Loads the project that My Projects copied into the temp folder (runs on IO; see app.tasks.readProject). */
    fun loadPreviewImage() = readProject(requireMainActivity(), FileUtils.getTempDir(requireMainActivity()))

    /** The opened project lacked its thumbnail: saving it again writes the thumbnail. */
    fun exportCallback() = requireMainActivity().saveProject(null)
}
